/*
 * Pairs collected file text with a fixed description of its kind, so both can be read through the
 * base class fields.
 */
package fleet.ai.frontend.api

/**
 * The private constructor limits subclasses to the variants nested here.
 */
sealed class FileContextContent private constructor(val description: String, val content: String) {
  data class Full(val value: String) : FileContextContent("full content of the file", value)
  data class Lines(val lines: String) : FileContextContent("some lines of the file", lines)
  data class Symbols(val symbols: String) : FileContextContent("top level classes/functions/fields of the file", symbols)
  data class Error(val error: String) : FileContextContent("content is not available", error)
  data object None : FileContextContent("Content not collected", "")
}
