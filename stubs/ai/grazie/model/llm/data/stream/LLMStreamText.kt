// Stand-in for the AI cloud client library: streamed answer text of a language model.
package ai.grazie.model.llm.data.stream

data class LLMStreamText(val content: String) : LLMStreamData()
