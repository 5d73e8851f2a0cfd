// Stand-in for the AI cloud client library: the id of a language model profile.
package ai.grazie.model.llm.profile

import kotlinx.serialization.Serializable

@Serializable
data class LLMProfileID(val id: String)
