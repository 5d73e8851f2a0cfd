/*
 * Presents a context block by walking its direct children and joining the texts of the
 * CONTEXT_NAME ones with commas; a block with none gets null, and every such block is a
 * file-structure element.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.PresentableNodeAspect

/**
 * A `@context { ... }` block is shown by its context names.
 */
internal object AmperScopeBlock : PresentableNodeAspect {
  override fun presentation(node: SyntaxNode): String? =
    generateSequence(node.firstChild()) { it.nextSibling() }
      .filter { it.type == AmperElementTypes.CONTEXT_NAME }
      .joinToString(", ") { it.text }
      .ifEmpty { null }

  override fun isFileStructureElement(node: SyntaxNode): Boolean = true
}
