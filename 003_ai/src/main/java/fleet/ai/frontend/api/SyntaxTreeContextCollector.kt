package fleet.ai.frontend.api

import andel.text.Text
import andel.text.charSequence
import fleet.api.workspace.document.LanguageId
import fleet.ast.getSyntaxDocumentComponents
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.getLanguageId
import fleet.kernel.plugins.ContributionScope
import andel.editor.MutableDocument
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds the outline of a syntax tree with the node collectors of one language: a node that a
 * collector matches becomes an outline node, any other is looked through for matching children.
 */
class SyntaxTreeContextCollector<T>(val languageId: LanguageId) {
  internal var collectors: List<AbstractSyntaxTreeNodeCollector<T>> = emptyList()

  fun collect(node: SyntaxNode, text: Text): List<SyntaxTreeNode> =
    node.children().flatMap { child ->
      val collector = collectors.firstOrNull { collector -> collector.matchingElements.any { it == child.type } }
      if (collector != null) listOf(collector.collect(child, text)) else collect(child, text)
    }

  fun collectFile(root: SyntaxNode, text: Text, fileName: String?): SyntaxTreeNode.File =
    SyntaxTreeNode.File(fileName, collect(root, text), root.startOffset, root.endOffset)
}

private val syntaxTreeContextCollectors = ConcurrentHashMap<LanguageId, SyntaxTreeContextCollector<*>>()

/**
 * Registers the node collectors of a language; [collectors] gets the language's collector, for
 * the collectors of nested nodes.
 */
fun <T> ContributionScope.syntaxTreeContextCollector(
  languageId: LanguageId,
  collectors: (SyntaxTreeContextCollector<T>) -> List<AbstractSyntaxTreeNodeCollector<T>>,
) {
  val collector = SyntaxTreeContextCollector<T>(languageId)
  collector.collectors = collectors(collector)
  syntaxTreeContextCollectors[languageId] = collector
}

/**
 * The outline of [document], named [fileName]; null when its language has no collectors or the
 * document has no syntax tree.
 */
fun getSyntaxTreeContext(document: DocumentEntity, fileName: String): SyntaxTreeNode? {
  val languageId = document.getLanguageId() ?: return null
  val collector = syntaxTreeContextCollectors[languageId] ?: return null
  val text = document.text
  val syntax = getSyntaxDocumentComponents(document.asDocument() as MutableDocument).firstOrNull() ?: return null
  return collector.collectFile(syntax.getASTBlocking().root(), text, fileName)
}

internal fun Text.slice(startOffset: Long, endOffset: Long): String =
  view().charSequence().toString().substring(startOffset.toInt(), endOffset.toInt())
