// Stand-in for the AI cloud client library: a model profile as the cloud lists it, with the request parameters it takes.
package ai.grazie.model.llm.profile.dto.v3

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.utils.attributes.Attributes

data class LLMProfileDTO(val id: LLMProfileID, val chatDefinition: ChatDefinition? = null) {
  data class ChatDefinition(val parameters: Set<Attributes.Key>)
}
