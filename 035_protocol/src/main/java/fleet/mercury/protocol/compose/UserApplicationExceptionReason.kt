package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

/**
 * Why the user's preview code threw, as a message for the user.
 */
@Serializable
data class UserApplicationExceptionReason(val message: String)
