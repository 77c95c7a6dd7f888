package unnamed;

import org.jsoup.nodes.d;

/**
 * traverse calls head on entering a node and tail on leaving it, with the same depth.
 */
public interface NodeVisitor {
	void head(d node, int depth);

	void tail(d node, int depth);
}
