package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

/**
 * All implementations must sit in this module and package and be serializable.
 */
@Serializable
public sealed interface AiChatMessage {
  public abstract val role: AiChatRole
}
