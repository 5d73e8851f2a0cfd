package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * A command the frontend streams to a debug session.
 */
@Serializable
sealed interface DebugSessionCommand
