/*
 * Builds a prompt snippet for AI features: the text of the syntax node around a document offset,
 * with a "<caret>" marker inserted at that offset and optionally trimmed to a token budget. The
 * first overload finds the node through the document's AST and inserts the marker. The budgeted
 * overload calls the first one, then passes the result to trimText with the marker treated as the
 * selection, so the marker is always kept whole while the context around it is cut. A bare marker
 * is returned whenever no node can be used.
 */
package fleet.ai.frontend.editor

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.common.takeAiTokens
import fleet.ai.common.takeLastAiTokens
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.common.document.EditorEntity
import fleet.frontend.lang.astAtOffset
import kotlin.math.max

private const val CARET_TAG = "<caret>"

/**
 * index must lie in 0..original.length, otherwise substring throws.
 */
private fun insertStringAt(original: String, index: Int, stringToInsert: String): String {
    val before = original.substring(0, index)
    val after = original.substring(index)
    return before + stringToInsert + after
}

private suspend fun trimText(codeSnippet: String,
                             selectionStartOffset: Int,
                             selectionEndOffset: Int,
                             tokenCounter: TokenCounter,
                             limit: Int): String {
    val textBefore = codeSnippet.substring(0, selectionStartOffset)
    val selectedText = codeSnippet.substring(selectionStartOffset, selectionEndOffset)
    val textAfter = codeSnippet.substring(selectionEndOffset, codeSnippet.length)

    val selectedTokens = tokenCounter.count(selectedText)
    val availableTokens = limit - selectedTokens

    // The tokens left after the selection are split 60/40 between the text before and after it
    val maxBeforeTokens = (0.6 * availableTokens).toInt()
    // Rounding leftovers go to the text after: with limit 100 and 3 selected tokens, 97 remain,
    // the text before gets 58 and the text after gets max(38, 39) = 39.
    val maxAfterTokens = max(
        (0.4 * availableTokens).toInt(),
        availableTokens - maxBeforeTokens
    )

    // The text before keeps its last tokens and the text after keeps its first ones, so the kept
    // context is the part nearest the selection.
    val textBeforeFits = textBefore.takeLastAiTokens(maxBeforeTokens)
    val textAfterFits = textAfter.takeAiTokens(maxAfterTokens)

    return textBeforeFits + "\n" + selectedText + "\n" + textAfterFits
}

suspend fun getSurroundingDeclarationTextWithCaretMarker(editor: EditorEntity, offset: Long): String {
    val container = editor.document.astAtOffset(offset) ?: return CARET_TAG
    val ast: AST<*> = container.getActualAst()
    val childByOffset = ast.root().childByOffset(offset)
    // Uses the first element of the located node's ancestors, or the AST root when no child covers
    // the offset.
    val functionNode: SyntaxNode = childByOffset?.ancestors()?.first() ?: ast.root()
    val startOffset = functionNode.startOffset
    val offsetDiff = offset - startOffset
    // A node that starts after the offset cannot hold the marker, so only the bare marker is
    // returned.
    if (offsetDiff < 0) return CARET_TAG
    return insertStringAt(functionNode.text.toString(), offsetDiff.toInt(), CARET_TAG)
}

suspend fun getSurroundingDeclarationTextWithCaretMarker(editor: EditorEntity, offset: Long, tokenCounter: TokenCounter, limit: Int): String {
    val textWithCaretMarker = getSurroundingDeclarationTextWithCaretMarker(editor, offset)
    // The bare marker means no declaration was found, so it is returned as is instead of being
    // trimmed.
    if (textWithCaretMarker == CARET_TAG) return CARET_TAG
    val code = textWithCaretMarker.indexOf(CARET_TAG)
    return trimText(textWithCaretMarker, code, code + CARET_TAG.length, tokenCounter, limit)
}
