// Stand-in for the AI cloud client library: a function call in a language model's streamed answer.
package ai.grazie.model.llm.data.stream

data class LLMStreamFunctionCall(val name: String, val content: String) : LLMStreamData()
