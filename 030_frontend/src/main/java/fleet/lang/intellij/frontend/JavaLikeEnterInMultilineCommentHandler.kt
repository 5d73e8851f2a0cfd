package fleet.lang.intellij.frontend

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.operation.plus
import andel.text.TextLine
import andel.text.TextLines
import andel.text.indentOfLine
import andel.text.textLines
import fleet.ast.getActualAST
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.length
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.enterHandler.EnterHandlerAdapter
import fleet.frontend.lang.typingAssist.legacyEnterHandler

open class JavaLikeEnterInMultilineCommentHandler(private val docCommentType: IElementType) : EnterHandlerAdapter() {

  protected open val shouldLineStartWithAsterisk: Boolean
    get() = true

  protected open val shouldNewLineClosingSuffix: Boolean
    get() = shouldLineStartWithAsterisk

  /**
   * Characters inserted at the caret by the last doPreprocess, read by doPostprocess; reset first
   * so a rejected Enter keeps no stale value.
   */
  private var lastInsertionLength = 0

  override suspend fun TransientEditor.doPreprocess(): Boolean {
    val editor = this
    lastInsertionLength = 0
    return (((editor.getActualAST()?.root()?.let { ast ->
      editor.currentCaret.offset.let { offset ->
        (ast.leafByOffset(offset) ?: ast.leafByOffset((offset - 1)))?.let { getWholeComment(it, docCommentType) }?.takeIf {
          (it.text.startsWith("/**") && ((offset - it.startOffset) > 2)) }?.let { wholeComment ->
          editor.document.text.view().textLines().let { docLines: TextLines ->
            (docLines.atCharOffset(wholeComment.startOffset)).let { startLine: TextLine ->
              (docLines.atCharOffset(offset)).let { currentLine: TextLine ->
                docLines.subList((startLine.lineNumber.toInt() + 1), (currentLine.lineNumber.toInt() + 1)).let { consequentLines ->
                  var shouldCloseComment: Boolean? = null
                  var shouldAddAsterisk: Boolean? = null
                  val isSingleLineComment = consequentLines.isEmpty()
                  // Vacuously true for an empty list, so on the opening line an asterisk is always
                  // allowed.
                  val allStartWithAsterisk = consequentLines.all {
                    val startNotSpace = indentOfLine(it)
                    it.asCharSequence().getOrNull(startNotSpace.toInt()) == '*'
                  }
                  var resultingInsertionLength = 0
                  shouldCloseComment = determineShouldCloseComment(wholeComment, offset, currentLine, consequentLines, null)
                  // lastIndexOf gives -1 when the line has no '*', placing this before the line
                  // start so the offset test passes.
                  val asteriskOffset = (currentLine.fromChar + currentLine.asCharSequence().lastIndexOf('*'))
                  shouldAddAsterisk = (shouldLineStartWithAsterisk && allStartWithAsterisk && (isSingleLineComment || offset > asteriskOffset))
                  var operation = Operation.empty()
                  val totalLength = editor.document.text.charCount
                  if (shouldAddAsterisk) {
                    // Reuses the spaces after the first '*' on the caret line as the gap after the
                    // new asterisk. Example: on "   *   foo" the gap is three spaces, so "*   " is
                    // inserted and the length grows by 4.
                    val textAfterLastAsterisk =
                      if (currentLine.lineNumber != startLine.lineNumber)
                        currentLine.asCharSequence()
                          .dropWhile { it != '*' }
                          .drop(1)
                          .takeWhile { it == ' ' }
                      else " "
                    // Every offset refers to the unedited document of length totalLength; the
                    // pieces are combined and applied by one edit below.
                    operation = operation + Operation.insertAt(offset, "*$textAfterLastAsterisk", totalLength)
                    resultingInsertionLength += 1 + textAfterLastAsterisk.length
                  }
                  val newLineIndent =  " ".repeat((indentOfLine(currentLine) + 1).toInt())
                  if (shouldCloseComment) {
                    val startingIndentSize = indentOfLine(startLine.asCharSequence())
                    val followingContentIndentSize =   consequentLines.lastOrNull()
                        ?.let{indentOfLine(it.asCharSequence())}
                       ?:startLine.next()?.asCharSequence()
                          ?.let(::indentOfLine)?: 0L
                    val commentClosingText =
                      if (startingIndentSize < followingContentIndentSize) {
                        val followingIndent = " ".repeat(followingContentIndentSize.toInt())
                        val startingIndent = " ".repeat(startingIndentSize.toInt())
                        // The opening line moves right to that indent, and continuation lines with
                        // another indent get it plus one space, so the comment aligns above the
                        // following text.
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
                    // Added at the end of the caret line, so text after the caret stays inside the
                    // closed comment once Enter splits the line.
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
                  lastInsertionLength = resultingInsertionLength
                  resultingInsertionLength
                }
              }
            }
          }
        } ?: -1
      }
    }) ?: -1) >= 0)
  }

  /**
   * Uses the length stored by doPreprocess to place the caret after the inserted asterisk.
   */
  override suspend fun TransientEditor.doPostprocess() {
    postProcessEnterInJavaLikeDocComment(lastInsertionLength)
  }
}

/**
 * Registers an Enter typing assist for Java-like doc comments (`/** ... */`): it adds a leading
 * asterisk to the new line and closes the comment where needed.
 *
 * @param docCommentType the type of a doc-comment element that depends on a language.
 */
fun TypingAssistsBuilder.enterInJavaLikeDocComment(
  docCommentType: IElementType,
  modifiers: Collection<String> = emptyList(),
  declarations: Collection<String> = emptyList(),
) {
  enter("java-like-enter-in-multiline-comment") {
    // Null when no modifiers or declarations are given, which turns off code detection in
    // determineShouldCloseComment.
    val codeStartRegex =
      if (modifiers.isEmpty() && declarations.isEmpty()) null
      else constructCodeStartRegex(modifiers, declarations)
    handler {
      // Leading asterisks are enabled unless the setting is present and not "true".
      val enableLeadingAsterisks =
        document.typingSettings
          .readSettings(
            "ij_java_doc_enable_leading_asterisks",
            document.fileAddress,
          )
          .let { it == null || it == "true" }
      
      val insertionBeforeCaret =
        tryPreProcessEnterInJavaLikeDocComment(
          shouldLineStartWithAsterisk = enableLeadingAsterisks,
          shouldAlignWithNextText = true,
          shouldNewLineClosingSuffix = enableLeadingAsterisks,
          docCommentType,
          codeStartRegex,
        )
      
      // -1 leaves Enter to other assists; otherwise the regular Enter runs after the preprocessing
      // edit, the new line is fixed up, and propagation stops.
      if (insertionBeforeCaret < 0)
        this@enter.continuePropagation
      else {
        legacyEnterHandler()
        postProcessEnterInJavaLikeDocComment(insertionBeforeCaret)
        this@enter.stopPropagation
      }
    }
  }
}

/**
 * Edits the document around the caret before the actual line break is inserted.
 *
 * @param docCommentType the type of a doc-comment element that depends on a language.
 * @return the number of characters inserted before the caret, or -1 if the caret is not inside a
 * doc comment.
 */
private suspend inline fun TransientEditor.tryPreProcessEnterInJavaLikeDocComment(
  shouldLineStartWithAsterisk: Boolean,
  shouldAlignWithNextText: Boolean,
  shouldNewLineClosingSuffix: Boolean,
  docCommentType: IElementType,
  codeStartRegex: Regex? = null,
): Int {
  val ast = getActualAST() ?: return -1
  val root = ast.root() ?: return -1
  val offset = currentCaret.offset
  val element = root.leafByOffset(offset) ?: root.leafByOffset(offset - 1) ?: return -1
  val wholeComment = getWholeComment(element, docCommentType) ?: return -1
  val isComment =
    wholeComment.text.startsWith("/**") && offset - wholeComment.startOffset > 2
  if (!isComment) return -1

  val textLines = document.text.view().textLines()
  val prevLine = textLines.atCharOffset(wholeComment.startOffset)
  val currentLine = textLines.atCharOffset(offset)
  val consequentLines = textLines.subList(prevLine.lineNumber.toInt() + 1, currentLine.lineNumber.toInt() + 1)
  val isSingleLineComment = consequentLines.isEmpty()
  val allStartWithAsterisk =
    consequentLines.all { line -> line.asCharSequence().getOrNull(indentOfLine(line).toInt()) == '*' }

  val shouldCloseComment =
    determineShouldCloseComment(
      wholeComment,
      offset,
      currentLine,
      consequentLines,
      codeStartRegex,
    )

  val asteriskOffset = currentLine.fromChar + currentLine.asCharSequence().lastIndexOf('*')
  val shouldAddAsterisk =
    shouldLineStartWithAsterisk &&
      allStartWithAsterisk &&
      (isSingleLineComment || offset > asteriskOffset)

  val totalLength = document.text.charCount

  var operation = Operation.empty()

  var resultingInsertionLength = 0

  if (shouldAddAsterisk) {
    val innerIndent =
      if (currentLine.lineNumber != prevLine.lineNumber) {
        currentLine
          .asCharSequence()
          .dropWhile { it != '*' }
          .drop(1)
          .takeWhile { it == ' ' }
      } else " "
    operation = operation + Operation.insertAt(offset, "*$innerIndent", totalLength)
    resultingInsertionLength += innerIndent.length + 1
  }

  val closingIndent = " ".repeat(indentOfLine(currentLine).toInt() + 1)
  if (shouldCloseComment) {
    // When false, no closing text is inserted even if the comment should be closed.
    if (shouldAlignWithNextText) {
      val startingIndentSize = indentOfLine(prevLine.asCharSequence())
      val followingContentIndentSize =
        consequentLines.lastOrNull()?.asCharSequence()?.let { line -> indentOfLine(line) }
          ?: prevLine.next()?.asCharSequence()?.let { line -> indentOfLine(line) }
          ?: 0L

      val closingCommentInsertion: String
      if (startingIndentSize < followingContentIndentSize) {
        val targetIndent = " ".repeat(followingContentIndentSize.toInt())
        val startIndent = " ".repeat(startingIndentSize.toInt())
        val startling = Operation.replaceAt(
          prevLine.fromChar, startIndent, targetIndent, totalLength
        )
        operation += startling
        consequentLines.takeIf { it.isNotEmpty() }
          ?.forEach { line ->
            if (indentOfLine(line) != followingContentIndentSize) {
              val consequentIndent = " ".repeat(indentOfLine(line).toInt())
              val op = Operation.replaceAt(
                line.fromChar, consequentIndent, "$targetIndent ", totalLength
              )
              operation += op
            }
          }
        closingCommentInsertion =
          if (shouldNewLineClosingSuffix) "\n$targetIndent */" else "*/"
      } else
        closingCommentInsertion =
          if (shouldNewLineClosingSuffix) "\n$closingIndent*/" else "*/"
      operation += Operation.insertAt(currentLine.toChar, closingCommentInsertion, totalLength)
    }
  }

  if (!shouldCloseComment) {
    // Tells whether the existing closing delimiter already sits on a later line than the caret.
    val stripedText =
      wholeComment.text
        .subSequence(offset.toInt() - wholeComment.startOffset.toInt(), wholeComment.length.toInt())
        .dropLastWhile { it == '/' || it == '*' || it == ' ' }
    if (stripedText.isEmpty() || !stripedText.contains("\n")) {
      // With shouldNewLineClosingSuffix false an empty string is inserted, leaving the comment
      // unchanged.
      val insertion = if (shouldNewLineClosingSuffix) "\n$closingIndent" else ""
      operation += Operation.insertAt(wholeComment.endOffset - 2, insertion, totalLength)
    }
  }

  document.edit(operation)
  return resultingInsertionLength
}

private fun determineShouldCloseComment(
  wholeComment: SyntaxNode,
  offset: Long,
  currentLine: TextLine,
  consequentLines: List<TextLine>,
  codeStartRegex: Regex?,
): Boolean {
  if (consequentLines.isNotEmpty()) {
    val firstCommentLine = consequentLines.first()
    if (codeStartRegex == null || !codeStartRegex.containsMatchIn(firstCommentLine.asCharSequence())) return false
  }

  val commentText = wholeComment.text
  val offsetInComment = (offset - wholeComment.startOffset).toInt()
  if (!commentText.subSequence(0, offsetInComment).startsWith("/*")) return false

  // An unterminated comment is always closed.
  if (!commentText.endsWith("*/")) return true

  if (
    codeStartRegex != null &&
      codeStartRegex.containsMatchIn(
        commentText.subSequence(offsetInComment + 1, commentText.length)
      )
  )
    return true

  return if (commentText.length > 3000) {
    val nextLine = currentLine.next() ?: return true

    nextLine.asCharSequence()[indentOfLine(nextLine)] != '*'
  } else commentText.subSequence(offsetInComment, commentText.length).dropLast(2).contains("/*")
}

/**
 * Example: modifiers [public, static] and declarations [class] give "^( )*(((public|static)
 * )*(class) |((public|static) )+)", matching "  public class " and "static ".
 */
private fun constructCodeStartRegex(modifiers: Collection<String>, declarations: Collection<String>): Regex {
  // Kotlin assert runs only with JVM assertions enabled; the sole caller passes a non-empty
  // collection.
  assert(modifiers.isNotEmpty() || declarations.isNotEmpty()) {
    "At least one of modifiers or declarations must be non-empty"
  }

  val regexPattern =
    buildString {
      append("^( )*(")
      val modifierList = modifiers.takeIf { it.isNotEmpty() }?.joinToString("|", "(", ")") ?: ""
      val declarationList = declarations.takeIf { it.isNotEmpty() }?.joinToString("|", "(", ")") ?: ""

      when {
        modifierList.isNotEmpty() && declarationList.isNotEmpty() -> {
          append("($modifierList )*$declarationList ")
          append("|($modifierList )+")
        }
        modifierList.isNotEmpty() -> {
          append("($modifierList )+")
        }
        else -> {
          append("($declarationList )")
        }
      }

      append(")")
    }
  return regexPattern.toRegex()
}

private fun TransientEditor.postProcessEnterInJavaLikeDocComment(insertionLength: Int) {
  val currentLine = document.text.view().textLines().atCharOffset(currentCaret.offset)
  val previousLine = currentLine.prev()?.asCharSequence() ?: return
  val indentSize = indentOfLine(previousLine)
  val isJavadocSecondLine = previousLine.subSequence(indentSize).startsWith("/**")
  val indent = previousLine.subSequence(0, indentSize).toString() + if (isJavadocSecondLine) " " else ""
  document.edit(Operation.replaceAt(
    currentLine.fromChar,
    currentLine.subSequence(0, indentOfLine(currentLine)).toString(),
    indent,
    document.text.charCount,
  ))
  multiCaret.moveCarets(
    listOf(currentCaret.move(CaretPosition(currentLine.fromChar + indent.length + insertionLength)))
  )
}

/**
 * Nearest node in node.ancestors() of type docCommentType, or null.
 */
private fun getWholeComment(node: SyntaxNode, docCommentType: IElementType): SyntaxNode? =
  node.ancestors()
    .find { it.type == docCommentType }
