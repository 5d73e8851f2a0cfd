// Stand-in for the host UI toolkit's renderer: one element a view laid out, kept so it can be printed; nothing is drawn.
package elnovia

class ViewNode(val kind: String, val label: String? = null, val onClick: (() -> Unit)? = null) {
  val children: MutableList<ViewNode> = mutableListOf()

  /** The element and everything inside it as an indented text tree, one element a line. */
  fun printTree(indent: String = ""): String = buildString {
    append(indent).append(kind)
    if (label != null) append(" \"").append(label.replace("\n", "\\n")).append('"')
    append('\n')
    for (child in children) append(child.printTree("$indent  "))
  }

  fun find(label: String): ViewNode? =
    if (this.label == label) this else children.firstNotNullOfOrNull { it.find(label) }

  /** Invokes the click handler of the button labelled [label]. */
  fun click(label: String) {
    val handler = find(label)?.onClick ?: error("no clickable element \"$label\"")
    handler()
  }
}
