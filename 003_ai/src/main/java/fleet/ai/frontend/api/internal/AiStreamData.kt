/*
 * Separates streamed chunks into plain text or function-call content with an optional name.
 */
package fleet.ai.frontend.api.internal

internal sealed interface AiStreamData {
  data class Text(val content: String) : AiStreamData
  data class FunctionCall(val name: String?, val content: String) : AiStreamData
}
