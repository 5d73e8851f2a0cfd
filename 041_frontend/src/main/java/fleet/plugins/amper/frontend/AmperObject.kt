package fleet.plugins.amper.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.PresentableNodeAspect

/**
 * An object shows nothing of its own: its property names it.
 */
internal object AmperObject : PresentableNodeAspect {
  override fun presentation(node: SyntaxNode): String? = null

  override fun isFileStructureElement(node: SyntaxNode): Boolean = false
}
