// Stand-in for the AI cloud client library: streamed metadata of a language model's answer.
package ai.grazie.model.llm.data.stream

data class LLMStreamMetaData(val values: Map<String, String> = emptyMap()) : LLMStreamData()
