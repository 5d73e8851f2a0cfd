/*
 * Models a chat message's status as one serializable state: in progress, error or warning, where
 * error and warning can keep the message's original content.
 */
package fleet.ai.common

import fleet.ai.frontend.api.internal.ChatMessageChunk
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
sealed class ChatMessageMeta {

  /**
   * The cancel callback is Transient, so it is left out when serialized and decodes back to its
   * null default.
   */
  @Serializable
  data class InProgress(
    val progressText: String,
    val renderWithContent: Boolean = false,
    val anchor: ChatMessageChunk? = null,
    @Transient
    val cancel: (suspend () -> Unit)? = null,
    /** Whether the progress text blinks while the message is made. */
    val shouldBlink: Boolean = false,
  ) : ChatMessageMeta()

  @Serializable
  data class Error(
    val title: String,
    val description: String,
    val originalContent: String? = null,
  ) : ChatMessageMeta()

  @Serializable
  data class Warning(
    val title: String,
    val description: String,
    val originalContent: String? = null,
  ) : ChatMessageMeta()
}
