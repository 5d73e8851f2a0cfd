package fleet.common.code.formatter

import andel.operation.CapturedTextRange
import fleet.common.document.DocumentEntity
import fleet.protocol.code.formatter.FormattingResult

/**
 * A formatter that can format parts of a document; with no ranges it formats the whole.
 */
abstract class RangeFormatter : Formatter {
  abstract suspend fun formatRanges(document: DocumentEntity, ranges: List<CapturedTextRange>): FormattingResult

  override suspend fun formatDocument(document: DocumentEntity): FormattingResult = formatRanges(document, emptyList())
}
