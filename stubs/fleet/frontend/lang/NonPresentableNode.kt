// Stand-in for the host's language support: the aspect of a node that is not shown as a symbol.
package fleet.frontend.lang

import fleet.com.jetbrains.lang.syntax.SyntaxNode

object NonPresentableNode : PresentableNodeAspect {
  override fun presentation(node: SyntaxNode): String? = null

  override fun isFileStructureElement(node: SyntaxNode): Boolean = false
}
