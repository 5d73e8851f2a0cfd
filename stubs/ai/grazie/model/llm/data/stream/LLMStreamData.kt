// Stand-in for the AI cloud client library: one piece of a language model's streamed answer.
package ai.grazie.model.llm.data.stream

sealed class LLMStreamData
