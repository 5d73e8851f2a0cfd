/*
 * Serializable location whose only property is Unit, so every instance compares equal.
 */
package fleet.navigation.frontend.api

import kotlinx.serialization.Serializable

@Serializable
data class AiChatHistoryLocation(val dummy: Unit)
