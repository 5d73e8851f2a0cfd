/*
 * Keeps the AI markups of a document in step with its edits. For each new daemon markup timestamp,
 * the subscriber diffs the current text against the text stored in AiDaemonMarkupState. It widens
 * the changed span to syntax leaves and whole lines, then waits briefly for the daemons to catch
 * up. It sends that text, with the descriptions of existing AI markups inlined, to requestIssues,
 * and turns the reply into document-offset markups for that range. When the reply is empty, only
 * the text and timestamp are recorded, so the next run diffs from there.
 */
package fleet.ai.frontend.editor

import andel.editor.substring
import andel.editor.toRange
import andel.intervals.Interval
import andel.text.Text
import andel.text.TextRange
import andel.text.charSequence
import andel.text.textLines

import com.jetbrains.rhizomedb.entities

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.DaemonMarkupData
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.lang.ast
import fleet.frontend.lang.languageOf
import fleet.frontend.lang.symbolTree
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.kernel.change
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.UID

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun AiInspectionsDaemonApi.subscribeToDaemonLambda(
  document: DocumentEntity,
  markupState: AiDaemonMarkupState,
  documentId: UID,
  configuration: GrazieCloudConfiguration
) {
  // The emitted value is the newest markupTimestamp among the document's daemon entities, or 0
  // when there are none.
  query({
          entities(DocumentComponentEntity.documentAttr, document)
            .filterIsInstance<DocumentDaemonEntity>()
            .maxOfOrNull { it.markupTimestamp } ?: 0L
        }).collectLatest { lastMarkedAt ->

          if (markupState.markedTimestamp == lastMarkedAt) {
            // we have already processed this document state
            return@collectLatest
          }

          logger.debug { "Processing document $documentId with timestamp: $lastMarkedAt" }

          val currentText = document.text.view().charSequence().toString()
          val previousText = markupState.documentText
          val commonPrefixLength = previousText.commonPrefixWith(currentText).length
          // The suffix is matched only after the shared prefix, so the two never overlap. For
          // example, previous "abcXdef" and current "abcYYdef" give prefix 3 and suffix 3, so the
          // changed span is 3 until 8 - 3 = 5.
          val suffixLength = previousText.substring(commonPrefixLength).commonSuffixWith(currentText.substring(commonPrefixLength)).length
          val start = commonPrefixLength
          val end = currentText.length - suffixLength

          val ast = document.ast
          val aspectForNode = nodeToAspect(document, languageOf(document))
          // Without an AST or symbol aspects, no tree is built and the changed span stays at raw
          // character offsets.
          val tree = if (ast != null && aspectForNode.isNotEmpty()) {
            val syntaxNode = ast.getActualAst().root()
            symbolTree(listOf(syntaxNode), aspectForNode)
          } else {
            null
          }

          val documentLines = document.text.view().textLines()
          // Each end is widened to the bounds of the syntax leaf that contains it, falling back to
          // the raw offset when there is no tree or no leaf.
          val startLine = documentLines.offsetToLineNumber(tree?.findLeaf(start.toLong())?.range?.start ?: start.toLong())
          val endLine = documentLines.offsetToLineNumber(tree?.findLeaf(end.toLong())?.range?.end ?: end.toLong())

          // Only intervals with AI severity are kept, sorted by descending end so that the later
          // fold inserts text from the back of the range.
          val markupInlays = entities(DocumentComponentEntity.documentAttr, document)
            .filterIsInstance<DocumentDaemonEntity>()
            .flatMap { it.intervals?.asIterable()?.toList() ?: emptyList() }
            .filter { (it.data as? DaemonMarkupData)?.severity == DaemonApi.Severity.AI }
            .map { @Suppress("UNCHECKED_CAST") (it as Interval<Long, DaemonMarkupData>) }
            .sortedByDescending { it.to }

          // Zero-length intervals go to the first group and all others to the second.
          val (groupA, groupB) = markupInlays.partition { it.toRange().isEmpty() }
          val markupGroup1 = groupA
          val markupGroup2 = groupB

          logger.debug { "Invalid inlays: ${markupGroup1.size}, Markups in reverse order: ${markupGroup2.size}" }

          if (markupGroup1.isNotEmpty()) {
            // When any zero-length AI markup exists, the state's markups are rebuilt from the
            // non-empty ones only, keeping the old markedTimestamp so this run still goes on.
            change { ReplaceMarkupsFromIntervals(markupState, markupState.markedTimestamp, markupGroup2)(this) }
            logger.debug { "Updated markup state with new inlays for document: $documentId" }
          }

          logger.debug { "Analyzing document: $documentId" }
          // If the daemons have not caught up within 2000 ms, processing continues with whatever
          // markups exist then.
          withTimeoutOrNull(2000L) {
            analyzeDocument(document, lastMarkedAt)
          } // Do not wait for longer than 2 seconds.

          logger.debug { "Preparing to process original text with markups for document: $documentId" }
          // The range runs from the start of the first changed line to the end of the last one.
          val range = TextRange(start = documentLines.lineStartOffset(startLine), end = documentLines.lineEndOffset(endLine))
          val originalText = document.text.substring(range)

          // Each description is inserted at its markup's end offset, relative to the range start.
          // Working back to front keeps earlier offsets valid: with ends 10 and 4, inserting at 10
          // first leaves position 4 unshifted.
          val originalTextWithMarkups = markupGroup2
            .filter { range.contains(it.to) }
            .fold(originalText) { acc, markupInlay ->
              acc.replaceRange(
                markupInlay.to.toInt() - range.start.toInt(),
                markupInlay.to.toInt() - range.start.toInt(),
                (markupInlay.data as DaemonMarkupData).description ?: "",
              ).toString()
            }

          val improvedText = requestIssues(configuration, originalTextWithMarkups)

          // An empty reply still records the current text and timestamp, so this state is skipped
          // by the check above and the next diff starts from this text.
          if (improvedText.isEmpty()) {
            logger.debug { "No new markups found for document: $documentId" }

            change {
              this[markupState, AiDaemonMarkupState.DocumentTextAttr] = currentText
              this[markupState, AiDaemonMarkupState.markedTimestampAttr] = lastMarkedAt
            }
            return@collectLatest
          }

          // findNewMarkups gives document offsets already (the range start is added to them).
          val newMarkups = findNewMarkups(originalText, Text.fromString(improvedText), range.start.toInt())
          change { ReplaceMarkupsInRange(markupState, lastMarkedAt, currentText, newMarkups, range)(this) }

          logger.debug { "Updated markup state with new markups for document: $documentId\nNew markups: ${newMarkups.joinToString()}" }
        }
}

/** Waits until every daemon of [document] has marked it at [timestamp] or later, so its markups are current. */
private suspend fun analyzeDocument(document: DocumentEntity, timestamp: Long) {
  // Polls every 50 ms and returns at once when the document has no daemon entities.
  while (entities(DocumentComponentEntity.documentAttr, document).filterIsInstance<DocumentDaemonEntity>().any { it.markupTimestamp < timestamp }) {
    delay(50)
  }
}
