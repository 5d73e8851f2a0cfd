// Stand-in for the host UI toolkit's focus tree: a node that may take the keyboard focus, under its parent.
package elnovia.ui.core

class FocusNode(val parent: FocusNode? = null) {
  val children: MutableList<FocusNode> = mutableListOf()

  val root: FocusNode get() = parent?.root ?: this

  override fun toString(): String = buildString {
    append("FocusNode")
    if (children.isNotEmpty()) append(children.joinToString(prefix = "(", postfix = ")"))
  }
}
