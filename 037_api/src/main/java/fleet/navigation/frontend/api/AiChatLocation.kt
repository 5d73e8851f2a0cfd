/*
 * Serializable location pairing a nullable chat id with a source and a type.
 */
package fleet.navigation.frontend.api

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class AiChatLocation(
  val chatId: UID?,
  val source: AiChatSource,
  val type: AiChatType,
)
