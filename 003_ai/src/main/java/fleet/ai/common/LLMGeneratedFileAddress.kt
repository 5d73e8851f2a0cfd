package fleet.ai.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.HostIdSerializer
import fleet.api.Root
import kotlinx.serialization.Serializable

/**
 * Outcome of parsing a file address written by an LLM: a full [FileAddress], the parts that could be recovered,
 * or the raw text when parsing failed.
 */
@Serializable
sealed interface LLMGeneratedFileAddress {
  @Serializable
  data class Complete(val fileAddress: FileAddress) : LLMGeneratedFileAddress

  /**
   * A null field is a part that could not be recovered; encoded keeps the raw text.
   */
  @Serializable
  data class Incomplete(
    val encoded: String,
    val pathComponents: List<String>?,
    val root: Root?,
    @Serializable(with = HostIdSerializer::class)
    val hostId: HostId?,
  ) : LLMGeneratedFileAddress

  /**
   * Nothing could be recovered, so only the raw text is kept.
   */
  @Serializable
  data class ParsingError(val encoded: String) : LLMGeneratedFileAddress
}
