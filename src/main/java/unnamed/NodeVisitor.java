/*
 * Callbacks for NodeTraversor: head runs on entering a node and tail on leaving it.
 */
package unnamed;

import org.jsoup.nodes.Node;

public interface NodeVisitor {
	void head(Node node, int depth);

	void tail(Node node, int depth);
}
