/*
 * Finds class definitions by name across the workspace and turns them into chat snippet
 * attachments or a token-capped text summary. A regex built from the class patterns of every known
 * language drives a workspace text search. Each hit's file is opened, its syntax tree is built,
 * and the text of the class node at the hit is extracted. retrieveClassContext formats those
 * snippets, or returns a fixed message when none match.
 */
package fleet.ai.frontend.functions.context

import andel.editor.substring
import andel.text.TextRange
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.contextForFile
import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.FileContextContent
import fleet.ai.frontend.api.SyntaxTreeNode
import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.ai.frontend.api.obtainGrammaticRegExpProducer
import fleet.ai.frontend.functions.findNode
import fleet.api.name
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.languageId
import fleet.common.document.openTextDocument
import fleet.common.util.getFileAddress
import fleet.common.waitForWorkspaceDocumentService
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.fsd.fileIcon
import fleet.frontend.lang.initSyntax
import fleet.frontend.places.FindInPathItem
import fleet.frontend.ui.gotoPanel.findEverywhere
import fleet.kernel.change
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Only the first three search hits are processed.
 */
private const val SEARCH_LIMIT = 3

/**
 * This applies to the whole search and extraction, not to each file; on expiry all results so far
 * are discarded.
 */
private val TIMEOUT = 15.toDuration(DurationUnit.SECONDS)

/**
 * The formatted description is truncated to this many tokens.
 */
private const val MAX_TOKENS = 6000

private fun regexSearchFlow(text: String): Flow<FindInPathItem> {
  return findEverywhere(TextSearchQuery(text,
                           isRegularExpression = true)).take(SEARCH_LIMIT)
}

internal suspend fun findClassSnippets(className: String): List<AiChatSnippetAttach> {
  // Languages come from every document code profile; entries without a language id are dropped and
  // duplicates are merged by the set.
  val languages = DocumentCodeProfileEntity.all().mapNotNull { it.languageId?.let(::LanguageId) }.toSet()
  val api = waitForWorkspaceDocumentService()
  return withTimeoutOrNull(TIMEOUT) {
    // Hits with no file address, no syntax tree, or no enclosing class node map to null and are
    // filtered out.
    regexSearchFlow(classRegExpression(languages, className)).mapNotNull { item ->
      val fileAddress = getFileAddress(item.match.fileDescriptor) ?: return@mapNotNull null
      openTextDocument(api, fileAddress) { textDocument ->
        // Documents without a language need their syntax initialized before the tree can be built
        if (textDocument.languageId == null) {
          change { initSyntax(textDocument) }
        }
        val filename = fileAddress.name
        val syntaxTreeContext = getSyntaxTreeContext(
          document = textDocument,
          fileName = filename
        ) ?: return@openTextDocument null
        // The node search is anchored at the start of the matched line and only accepts class
        // nodes.
        val node = findNode(syntaxTreeContext, item.match.lineStartOffset.toLong()) {
          it is SyntaxTreeNode.Class
        } ?: return@openTextDocument null
        val textRange = TextRange(node.startOffset, node.endOffset)
        val text = textDocument.text.substring(textRange)
        // This takes the text after the last dot, so "Foo.kt" gives "kt" and a name without a dot
        // gives "".
        val language = filename.substringAfterLast('.', "")
        AiChatSnippetAttach(
          presentableName = className,
          context = text,
          selectedText = text,
          fileName = filename,
          language = language,
          fileAddress = fileAddress,
          range = textRange,
          wholeFile = false,
          iconKey = fileIcon(fileAddress)?.name,
        )
      }
    }.toList()
  } ?: emptyList()
}

suspend fun retrieveClassContext(className: String): String {
  val fileContexts = findClassSnippets(className)
  if (fileContexts.isEmpty()) {
    return "Object is not found."
  }

  // The !! holds because findClassSnippets always sets fileAddress from a non-null value.
  val fileDescription = fileContexts.joinToString("\n", prefix = "Matched objects:\n\n") { attach ->
    contextForFile(attach.fileAddress!!,
                   content = FileContextContent.Symbols(attach.selectedText)
    )
  }

  return fileDescription.takeAiTokens(MAX_TOKENS)
}

/**
 * Each pattern is wrapped in parentheses and joined into one alternation, so patterns a and b give
 * "(a)|(b)"; languages without a producer are skipped.
 */
private fun classRegExpression(languages: Set<LanguageId>, entityName: String): String {
  return languages.mapNotNull(::obtainGrammaticRegExpProducer).flatMap {
    it.produceClassExpressions(entityName)
  }.joinToString("|") { token -> "($token)" }
}
