package unnamed;

import org.jsoup.nodes.d;

public class NodeTraversor {
    // depth-first walk without recursion
    public static void traverse(NodeVisitor visitor, d root) {
        int depth = 0;
        d node = root;
        while (node != null) {
            visitor.head(node, depth);
            if (node.k() > 0) {
                node = node.a(0);
                depth++;
            } else {
                // depth > 0 keeps the climb from going above root's level.
                while ((node.w() == null) && (depth > 0)) {
                    visitor.tail(node, depth);
                    node = node.s();
                    depth--;
                }
                visitor.tail(node, depth);
                // The walk ends once tail has run for root at depth 0.
                if (node == root) {
                    break;
                }
                node = node.w();
            }
        }
    }
}
