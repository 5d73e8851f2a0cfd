// Stand-in for the AI cloud client library: a function offered to a language model.
package ai.grazie.model.llm.chat.function

import kotlinx.serialization.Serializable

@Serializable
data class LLMFunction(val name: String, val description: String, val parameters: LLMFunctionParameters)
