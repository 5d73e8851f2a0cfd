// Stand-in for the markdown parser library: the type of a node of a parsed markdown tree.
package org.intellij.markdown

open class IElementType(val name: String) {
  override fun toString(): String = name
}
