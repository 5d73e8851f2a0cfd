// Stand-in for the host's language-parsing kit (fleet.com.intellij.psi.tree.IElementType): the type of a token or a tree node, known by its name.
package fleet.com.intellij.psi.tree

import fleet.com.intellij.lang.Language

open class IElementType(val debugName: String, val language: Language?) {
  override fun toString(): String = debugName
}
