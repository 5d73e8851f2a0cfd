// Stand-in for the AI cloud client library: the cloud's language-model calls; the cloud is not here, so each fails as an unreachable server (or with the mocked error).
package ai.grazie.api.gateway.client.api

import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.llm.data.stream.LLMStreamData
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.profile.dto.v3.LLMProfileDTO
import ai.grazie.model.llm.prompt.LLMPromptID
import ai.grazie.utils.attributes.Attributes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LLMAPIClient(val serverUrl: String, val httpClient: SuspendableHTTPClient) {
  suspend fun profilesV3(): List<LLMProfileDTO> = httpClient.send(serverUrl, "llm/profiles/v3")

  fun v7(): V7 = V7()

  inner class V7 {
    fun chat(promptId: LLMPromptID, profile: LLMProfileID, chat: LLMChat, attributes: Attributes): Flow<LLMStreamData> =
      flow { httpClient.send(serverUrl, "llm/chat/stream/v7") }
  }
}
