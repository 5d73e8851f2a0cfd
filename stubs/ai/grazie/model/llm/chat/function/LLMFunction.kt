// Stand-in for the AI cloud client library: a function offered to a language model.
package ai.grazie.model.llm.chat.function

data class LLMFunction(val name: String, val description: String, val parameters: LLMFunctionParameters)
