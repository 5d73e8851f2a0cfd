package fleet.common.code.formatter

import fleet.common.document.DocumentEntity
import fleet.protocol.code.formatter.FormattingResult

/**
 * A formatter of whole documents, registered on the workspace under an id.
 */
interface Formatter {
  suspend fun formatDocument(document: DocumentEntity): FormattingResult

  /**
   * Whether this formatter is offered for the document.
   */
  suspend fun mayFormatDocument(document: DocumentEntity): Boolean

  fun requiresSmartMode(document: DocumentEntity): Boolean
}
