package fleet.plugins.amper.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.PresentableNodeAspect

/**
 * A property is shown by its name, the text before its `:` or `{`.
 */
internal object AmperProperty : PresentableNodeAspect {
  override fun presentation(node: SyntaxNode): String? = node.firstChild()?.text?.toString()?.trim('"', '\'')

  override fun isFileStructureElement(node: SyntaxNode): Boolean = true
}
