/*
 * Prepares an editor for AI-written documentation comments and cleans up the streamed text that
 * comes back. The caller first obtains a language-specific DocumentationCommentHandler, then finds
 * the declaration under the caret, and for a rewrite also the existing doc comment. Either init
 * function then writes an empty comment skeleton through
 * prepareEditorAndInitDocumentationGeneration, which anchors the body position and calls
 * initCodeGeneration. On the output side, docCommentPostProcess splits the incoming chunks into
 * lines, keeps only the body lines of the comment, and joins them again with newlines.
 */
package fleet.ai.frontend.editor

import andel.operation.Sticky
import andel.text.TextRange
import andel.text.deleteOperation
import andel.text.insertOperation
import andel.text.replaceOperation
import andel.text.textLineAtOffset

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.ai.frontend.api.internal.AiReports
import fleet.ast.NodeWithAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.frontend.editor.generatedEdit
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.aspects.IJNodeAspect
import fleet.frontend.lang.astAtOffset
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter
import fleet.frontend.lang.commenter.CommentUtil
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.indent.currentLineIndent
import fleet.util.UID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.withIndex

/**
 * Initializes documentation generation for the given declaration.
 */
fun ChangeScope.initWriteDocumentation(
  editor: EditorEntity,
  docCommentHandler: DocumentationCommentHandler,
  declaration: NodeWithAspect<PresentableNodeAspect>,
  session: UID,
  reporter: AiReports.GenerateDocumentation,
  undoGroup: AiUndoGroupKey,
): AiCodeGenerationEntity? {
  // The entity may already be gone, so nothing is read from its document unless it still exists.
  if (!editor.exists()) return null
  val text = editor.document.text
  val textView = text.view()
  // The skeleton goes above the whole line that holds the declaration's first character, not at
  // the declaration's own offset.
  val startOffset = textView.textLineAtOffset(declaration.node.startOffset.toInt()).fromChar.toLong()
  val indent = currentLineIndent(text, startOffset)

  val params = AiGenerationParams.GenerateDocumentation(declaration, docCommentHandler, indent)
  return prepareEditorAndInitDocumentationGeneration(editor, startOffset, params, session, reporter, undoGroup)
}


/**
 * Initializes the update commentary generation for the given comment.
 */
fun ChangeScope.initRewriteDocumentation(
  editor: EditorEntity,
  docHandler: DocumentationCommentHandler,
  declaration: NodeWithAspect<PresentableNodeAspect>,
  documentation: SyntaxNode,
  session: UID,
  reporter: AiReports.GenerateDocumentation,
  undoGroup: AiUndoGroupKey,
): AiCodeGenerationEntity? {
  if (!editor.exists()) return null
  val text = editor.document.text
  val textView = text.view()
  // Indentation comes from the declaration's line rather than the old comment, so the new comment
  // lines up with the code it documents.
  val indent = currentLineIndent(text, declaration.node.startOffset)

  val startOffset = textView.textLineAtOffset(documentation.startOffset.toInt()).fromChar.toLong()
  // The range stops before the last line's separator, so after the delete an empty line remains at
  // startOffset and the skeleton replaces it instead of adding a line.
  val endOffset = textView.textLineAtOffset(documentation.endOffset.toInt()).toCharExcludingSeparator.toLong()

  // The removed text is kept in the params, so generation can see the previous documentation.
  val oldContent = textView.string(startOffset.toInt(), endOffset.toInt())
  val params = AiGenerationParams.GenerateDocumentation(declaration, docHandler, indent, oldContent)

  // The delete is recorded under the same undoGroup as the skeleton insertion that follows.
  editor.generatedEdit(this, undoGroup) {
    document.edit(textView.deleteOperation(startOffset.toInt(), endOffset.toInt()))
  }

  return prepareEditorAndInitDocumentationGeneration(editor, startOffset, params, session, reporter, undoGroup)
}

/**
 * Inserts an empty doc-comment with a correct indentation at the given offset.
 * If offset points to a blank line, it will be used as a host line for the comment,
 * otherwise a new line before that offset will be added.
 */
fun ChangeScope.prepareEditorAndInitDocumentationGeneration(
  editor: EditorEntity,
  offset: Long,
  params: AiGenerationParams.GenerateDocumentation,
  session: UID,
  reporter: AiReports.AiEditorReporter,
  undoGroup: AiUndoGroupKey,
): AiCodeGenerationEntity {
  val docCommentHandler = params.docCommentHandler
  val docPrefix = docCommentHandler.documentationCommentPrefix
  val docLinePrefix = docCommentHandler.documentationCommentLinePrefix
  val docSuffix = docCommentHandler.documentationCommentSuffix

  val textView = editor.document.text.view()
  val currentLine = textView.textLineAtOffset(offset.toInt())

  val startOffset = currentLine.fromChar.toLong()
  val endOffset = currentLine.toCharExcludingSeparator.toLong()
  // A line with any non-blank text is kept: the skeleton is inserted before it with a trailing
  // newline, while a blank line is overwritten.
  val wrapLine = !currentLine.asCharSequence().isBlank()

  var anchorOffset = startOffset
  val newContent = buildString {
    docPrefix?.let { append("${params.indent}$docPrefix").append('\n') }
    append("${params.indent}${docLinePrefix ?: ""}")
    anchorOffset += length
    docSuffix?.let {
      append('\n')
      append("${params.indent}$docSuffix")
    }
    if (wrapLine) append('\n')
  }

  editor.generatedEdit(this, undoGroup) {
    val op = if (wrapLine) textView.insertOperation(startOffset.toInt(), newContent)
    else textView.replaceOperation(startOffset.toInt(), endOffset.toInt(), newContent)
    document.edit(op)
  }

  // The anchor is created after the edit, so anchorOffset refers to the text that now holds the
  // skeleton.
  val anchor = createAnchor(editor.document, anchorOffset, sticky = Sticky.RIGHT)
  // The range covers the whole skeleton, including the trailing newline when the line was wrapped.
  val generatedRange = TextRange(startOffset, startOffset + newContent.length)
  return initCodeGeneration(editor, anchor, generatedRange, params, session, reporter, undoGroup)
}

/**
 * Walks outward from the leaf at the primary caret and returns the innermost node whose type is a
 * PresentableNodeAspect or has one in the aspect map.
 */
fun EditorEntity.findDeclarationUnderCaret(): NodeWithAspect<PresentableNodeAspect>? {
  val offset = multiCaret.primaryCaret.offset
  val container = document.astAtOffset(offset) ?: return null
  // Returns null when no up-to-date AST is ready, without waiting for one.
  val ast = container.actualAstIfReady ?: return null
  val leaf = ast.root().leafByOffset(offset) ?: return null
  val aspectMap = getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class)
  return leaf.ancestors().firstNotNullOfOrNull { node ->
    val aspect: PresentableNodeAspect? = node.type as? PresentableNodeAspect ?: aspectMap.get(node.type)
    aspect?.let { IJNodeAspect(node, it) }
  }
}

fun EditorEntity.findDocumentationCommentUnderCaret(handler: DocumentationCommentHandler): SyntaxNode? {
  val caretOffset = multiCaret.primaryCaret.offset
  val docCommentLine = document.text.view().textLineAtOffset(caretOffset.toInt())

  val docCommentLinePrefix = (handler.documentationCommentLinePrefix ?: "").trim()
  // The check below returns null when the caret sits before the end of the trimmed line prefix.
  // For "   * text" with prefix "*", the prefix ends at column 4, so a caret at column 2 gives
  // null and a caret at column 6 goes on. An empty prefix is found at 0 with end 0, so it never
  // triggers.
  val docCommentLinePrefixStart = docCommentLine.asCharSequence().indexOf(docCommentLinePrefix)
  val docCommentLinePrefixEnd = docCommentLinePrefixStart + docCommentLinePrefix.length
  val caretOffsetInLine = (caretOffset - docCommentLine.fromChar)
  if (docCommentLinePrefixStart != -1 && docCommentLinePrefixEnd > caretOffsetInLine) return null

  val container = document.astAtOffset(caretOffset) ?: return null
  val ast = container.actualAstIfReady ?: return null
  val leaf = ast.root().leafByOffset(caretOffset) ?: return null
  // Returns the innermost enclosing node that the handler accepts as a documentation comment.
  return leaf.ancestors().find { node -> handler.isDocumentationComment(node) }
}

fun EditorEntity.findDocumentationCommentHandler(): DocumentationCommentHandler? {
  val offset = multiCaret.primaryCaret.offset
  val (commenter, languageId) = CommentUtil.findCommenter(this, offset, offset) ?: return null

  // Only commenters that understand documentation comments are supported.
  if (commenter !is CodeDocumentationAwareCommenter) return null

  // The lowercased language name selects the handler; every listed language uses the same
  // delimiters, and any other language gets null.
  return when (languageId.name.lowercase()) {
    "groovy" -> DocumentationCommentHandler(commenter, "/**", " * ", " */", false)
    "kotlin" -> DocumentationCommentHandler(commenter, "/**", " * ", " */", true)
    "js" -> DocumentationCommentHandler(commenter, "/**", " * ", " */", true)
    "php" -> DocumentationCommentHandler(commenter, "/**", " * ", " */", false)
    "java" -> DocumentationCommentHandler(commenter, "/**", " * ", " */", true)
    else -> null
  }
}

/**
 * A newline is prefixed to every line but the first, so the result has no trailing newline.
 */
fun Flow<String>.docCommentPostProcess(docCommentHandler: DocumentationCommentHandler): Flow<String> {
  return lines()
    .extractCommentContent(docCommentHandler)
    .withIndex()
    .map { (index, line) -> if (index > 0) "\n$line" else line }
}

/** Splits the stream by new lines. */
private fun Flow<String>.lines(): Flow<String> = flow {
  // Holds the unfinished last line while chunks keep arriving.
  val buffer = StringBuilder()
  collect { message ->
    if (message.contains('\n')) {
      // For the chunk "ab\ncd\ne" with buffer "x", this emits "xab" and then "cd", and keeps "e".
      // A chunk ending in '\n' leaves an empty last part, so the buffer starts empty.
      val parts = message.split('\n')
      buffer.append(parts.first())
      emit(buffer.toString())
      buffer.clear()
      for (part in parts.subList(1, parts.size - 1)) emit(part)
      buffer.append(parts.last())
    }
    else buffer.append(message)
  }
  // The final partial line is emitted only if it is non-empty.
  if (buffer.isNotEmpty()) emit(buffer.toString())
}

private fun Flow<String>.extractCommentContent(handler: DocumentationCommentHandler): Flow<String> {
  // If any delimiter is null, the stream passes through unchanged.
  val commentStart = handler.documentationCommentPrefix ?: return this
  val commentLineStart = handler.documentationCommentLinePrefix ?: return this
  val commentEnd = handler.documentationCommentSuffix ?: return this
  var commentFound = false
  var abort = false
  return flow {
    // Once the suffix line is seen, abort stops collection at the next line, so nothing after the
    // comment is emitted.
    takeWhile { !abort }.collect { line ->
      when {
        !commentFound -> commentFound = line.contains(commentStart)
        // The suffix test runs before the line-prefix test, so the closing line is never emitted.
        line.contains(commentEnd) -> abort = true
        // Only the text after the first occurrence of the line prefix is kept; a body line without
        // the prefix becomes an empty line.
        line.contains(commentLineStart) -> emit(line.substringAfter(commentLineStart))
        else -> emit("")
      }
    }
  }
}
