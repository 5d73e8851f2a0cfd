// Stand-in for the AI cloud client library: the id a request names its prompt by, for the cloud's statistics.
package ai.grazie.model.llm.prompt

import kotlinx.serialization.Serializable

@Serializable
data class LLMPromptID(val id: String)
