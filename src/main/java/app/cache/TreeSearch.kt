package app.cache

/**
 * Searches a data node (including its children) by comparing the value
 * with the one supplied by predicate.
 *
 * @property root The root node to first search in.
 */
class TreeSearch(val root: DataNode) {

    companion object {

        @JvmStatic
        @Suppress("MemberVisibilityCanBePrivate")
        fun findNode(receiver: DataNode, predicate: Any?): DataNode? {
            // This uses equals, so a null predicate matches a node whose data is null. The search
            // is depth-first pre-order and returns the first match. Recursion depth grows with
            // tree depth.
            if (receiver.data == predicate) {
                return receiver
            }
            // Search each child node in order.
            receiver.children.forEach { node ->
                val found = findNode(node, predicate)
                if (found != null) {
                    return found
                }
            }
            return null
        }
    }

}
