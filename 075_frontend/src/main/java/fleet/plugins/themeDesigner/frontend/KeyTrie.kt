package fleet.plugins.themeDesigner.frontend

/**
 * The colour keys of a theme (`editor.background`, `editor.caret` …) as a tree of their dot-separated
 * parts, for completing a key part by part.
 */
internal class KeyTrie(keys: Collection<String>) {
  private class Node(val children: MutableMap<String, Node> = sortedMapOf())

  private val root = Node()

  init {
    for (key in keys) {
      key.split('.').fold(root) { node, part -> node.children.getOrPut(part) { Node() } }
    }
  }

  /**
   * The ways to go on from [prefix]: the parts that complete its last, unfinished part, and, where that
   * part is already whole, the parts below it, each after a dot (`.background`).
   */
  fun getVariantsByPrefix(prefix: String): List<String> {
    val parts = prefix.split('.')
    val node = parts.dropLast(1).fold(root as Node?) { node, part -> node?.children?.get(part) } ?: return emptyList()
    val last = parts.last()
    val completions = node.children.keys.filter { it.startsWith(last) && it != last }
    val below = node.children[last]?.children?.keys?.map { ".$it" } ?: emptyList()
    return completions + below
  }
}
