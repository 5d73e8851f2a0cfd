/*
 * Carries a kotlinx-serializable snippet of editor text for an AI chat, with the selection, its
 * context, and optional file, language and range details.
 */
package fleet.ai.common

import andel.text.TextRange
import andel.text.TextRangeSerializer
import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * The range uses TextRangeSerializer; line has a null default, so callers and decoded input may
 * omit it.
 */
@Serializable
data class AiChatSnippetAttach(
  val presentableName: String,
  val selectedText: String,
  val context: String,
  val fileName: String?,
  val language: String?,
  val fileAddress: FileAddress?,
  @Serializable(with=TextRangeSerializer::class)
  val range: TextRange?,
  val wholeFile: Boolean,
  val iconKey: String?,
  val line: Int? = null
)
