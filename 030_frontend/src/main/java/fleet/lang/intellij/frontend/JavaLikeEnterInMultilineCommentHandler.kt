package fleet.lang.intellij.frontend

import andel.editor.TransientEditor
import andel.operation.Operation
import andel.operation.plus
import andel.text.TextLine
import andel.text.TextLines
import andel.text.indentOfLine
import andel.text.textLines
import fleet.ast.getActualAST
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.length
import fleet.frontend.lang.enterHandler.EnterHandlerAdapter

open class JavaLikeEnterInMultilineCommentHandler(private val docCommentType: IElementType) : EnterHandlerAdapter() {

  protected open val shouldLineStartWithAsterisk: Boolean
    get() = true

  protected open val shouldNewLineClosingSuffix: Boolean
    get() = shouldLineStartWithAsterisk

  override suspend fun TransientEditor.doPreprocess(): Boolean {
    val editor = this
    return (((getActualAST(editor)?.root()?.let { ast ->
      editor.currentCaret.offset.let { offset ->
        (leafByOffset(ast, offset) ?: leafByOffset(ast, (offset - 1)))?.getWholeComment(docCommentType)?.takeIf {
          (it.text.startsWith("/**") && ((offset - it.startOffset) > 2)) }?.let { wholeComment ->
          editor.document.text.view().textLines().let { docLines: TextLines ->
            (docLines.atCharOffset(wholeComment.startOffset)).let { startLine: TextLine ->
              (docLines.atCharOffset(offset)).let { currentLine: TextLine ->
                docLines.subList((startLine.lineNumber.toInt() + 1), (currentLine.lineNumber.toInt() + 1)).let { consequentLines ->
                  var shouldCloseComment: Boolean? = null
                  var shouldAddAsterisk: Boolean? = null
                  // consequentLines runs from the line after the opener up to and including the
                  // caret line. It is empty when the caret is on the opener.
                  val isSingleLineComment = consequentLines.isEmpty()
                  // This is true for an empty list, so a caret on the opener still gets an
                  // asterisk.
                  val allStartWithAsterisk = consequentLines.all {
                    val startNotSpace = indentOfLine(it)
                    it.asCharSequence().get(startNotSpace) == '*'
                  }
                  var resultingInsertionLength = 0
                  shouldCloseComment = determineShouldCloseComment(wholeComment, offset, currentLine, consequentLines, null)
                  // With no '*' on the line, lastIndexOf gives -1 and this is fromChar - 1, so any
                  // caret on the line counts as after it.
                  val asteriskOffset = (currentLine.fromChar + currentLine.asCharSequence().lastIndexOf('*'))
                  shouldAddAsterisk = (shouldLineStartWithAsterisk && allStartWithAsterisk && (isSingleLineComment || offset > asteriskOffset))
                  var operation = Operation.empty()
                  val totalLength = editor.document.text.charCount
                  if (shouldAddAsterisk) {
                    // This reuses the spaces after the first '*' of the caret line: " *   x" gives
                    // three spaces. The opener line gets one space.
                    val textAfterLastAsterisk =
                      if (currentLine.lineNumber != startLine.lineNumber)
                        currentLine.asCharSequence()
                          .dropWhile { it != '*' }
                          .drop(1)
                          .takeWhile { it == ' ' }
                      else " "
                    // Every operation is built against the original document length and joined
                    // into a single edit at the end.
                    operation = operation + Operation.insertAt(offset, "*$textAfterLastAsterisk", totalLength)
                    resultingInsertionLength += 1 + textAfterLastAsterisk.length
                  }
                  val newLineIndent =  " ".repeat((indentOfLine(currentLine) + 1).toInt())
                  if (shouldCloseComment) {
                    val startingIndentSize = indentOfLine(startLine.asCharSequence())
                    // This is the caret line's indent, or the indent of the line below the opener
                    // when the caret is on the opener, else 0.
                    val followingContentIndentSize =   consequentLines.lastOrNull()
                        ?.let{indentOfLine(it.asCharSequence())}
                       ?:startLine.next()?.asCharSequence()
                          ?.let(::indentOfLine)?: 0L
                    val commentClosingText =
                      if (startingIndentSize < followingContentIndentSize) {
                        val followingIndent = " ".repeat(followingContentIndentSize.toInt())
                        val startingIndent = " ".repeat(startingIndentSize.toInt())
                        operation = operation + Operation.replaceAt(startLine.fromChar, startingIndent, followingIndent, totalLength)
                        if (consequentLines.isNotEmpty()) {
                          for (line in consequentLines) {
                            val indent = indentOfLine(line)
                            if (indent != followingContentIndentSize) {
                              operation = operation + Operation.replaceAt(line.fromChar, " ".repeat(indentOfLine(line).toInt()), "$followingIndent ", totalLength)
                            }
                          }
                        }
                        if (shouldNewLineClosingSuffix) "\n$followingIndent */" else "*/"
                      }
                      else {
                        if (shouldNewLineClosingSuffix) "\n$newLineIndent*/" else "*/"
                      }
                    // The closing text goes at the end of the caret line, after any text to the
                    // right of the caret.
                    operation = operation + Operation.insertAt(currentLine.toChar, commentClosingText, totalLength)
                  }
                  if ((!shouldCloseComment)) {
                    val handleRegularEnter = { ->
                      val textAfterOffset = wholeComment.text.subSequence((offset.toInt() - wholeComment.startOffset.toInt()), wholeComment.length.toInt())
                      val linePrefix = textAfterOffset.dropLastWhile { it == '/' || it == '*' || it == ' ' }
                      if (linePrefix.isEmpty() || (!linePrefix.contains("\n"))) {
                        val text = if (shouldNewLineClosingSuffix) "\n$newLineIndent" else ""
                        operation = operation + Operation.insertAt((wholeComment.endOffset - 2), text, totalLength)
                      }
                    }
                    handleRegularEnter()
                  }
                  editor.document.edit(operation)
                  // A non-negative count marks Enter as handled.
                  resultingInsertionLength
                }
              }
            }
          }
        } ?: -1
      }
    }) ?: -1) >= 0)
  }

  override suspend fun TransientEditor.doPostprocess() {
    postProcessEnterInJavaLikeDocComment(this, 0)
  }
}
