/*
 * Finds the named parent AST node at the primary caret of the status bar's editor. It parses the
 * syntax at the caret offset and resolves a language. It then builds the aspect-tagged nodes for
 * that language, finds the context leaf at the offset, and gives both to `findNamedParent`. A
 * missing caret, editor, document, tree, language or aspect map gives null.
 */
package fleet.frontend.navigationBar

import andel.editor.MultiCaret
import androidx.compose.runtime.State

import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.ast.NodeWithAspect
import fleet.frontend.lang.LanguageSelection
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.contextLeaf
import fleet.frontend.lang.languageSelection
import fleet.frontend.lang.syntaxAtOffset
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.ui.editor.EditorStatusBarData

internal fun namedParentAstNodeWithAspect(data: State<EditorStatusBarData>): NodeWithAspect<PresentableNodeAspect>? {
  val caret: MultiCaret? = data.value.caret
  // `ast` is non-null only if there was a caret, which makes the later `caret!!` hold.
  val ast: AST<*>? = caret?.let { multiCaret ->
    data.value.editor?.document?.let({ syntaxAtOffset(it, multiCaret.primaryCaret.offset)?.astAdjusted })
  }
  // `as?` binds tighter than `?:`, so a root language that is null or not a `LanguageId` falls
  // back to the status bar's language.
  val lang: LanguageId? = ast?.root()?.language as? LanguageId ?: data.value.language
  val parentAstNodeWithAspect: NodeWithAspect<PresentableNodeAspect>? = if (lang == null || ast == null) {
    null
  }
  else {
    val symbolAspectedNodes = nodeToAspect(lang, ast)
    val offset: Long = caret!!.primaryCaret.offset
    val selection: LanguageSelection = languageSelection(lang)
    val leaf = contextLeaf(ast.root(), offset, selection)
    // A null aspect map skips the search and yields null.
    symbolAspectedNodes?.let({ findNamedParent(leaf, it) })
  }
  return parentAstNodeWithAspect
}
