package fleet.ai.frontend.editor

import fleet.common.document.DocumentEntity

/**
 * Pairs an integer hash with a document; equality compares both fields.
 */
data class CopyInfo(
  val hash: Int,
  val document: DocumentEntity,
)
