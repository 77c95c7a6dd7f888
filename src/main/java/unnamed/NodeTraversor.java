/*
 * Walks a jsoup node tree depth first with a loop. It calls head on entering each node and tail
 * after that node's children, counting depth from 0 at the root.
 */
package unnamed;

import org.jsoup.nodes.Node;

public class NodeTraversor {
    // depth-first walk without recursion
    public static void traverse(NodeVisitor visitor, Node root) {
        int depth = 0;
        Node node = root;
        while (node != null) {
            visitor.head(node, depth);
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                depth++;
            } else {
                while ((node.nextSibling() == null) && (depth > 0)) {
                    visitor.tail(node, depth);
                    node = node.parentNode();
                    depth--;
                }
                visitor.tail(node, depth);
                // Stops once the root's tail has run, so siblings of the root are never visited.
                if (node == root) {
                    break;
                }
                node = node.nextSibling();
            }
        }
    }
}
