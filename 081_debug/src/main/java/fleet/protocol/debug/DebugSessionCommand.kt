package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * A command the frontend streams to a debug session.
 */
@Serializable
sealed interface DebugSessionCommand {
  @Serializable
  data object Resume : DebugSessionCommand

  @Serializable
  data object Pause : DebugSessionCommand

  @Serializable
  data object StepOver : DebugSessionCommand

  @Serializable
  data object StepInto : DebugSessionCommand

  @Serializable
  data object StepOut : DebugSessionCommand

  @Serializable
  data object Stop : DebugSessionCommand
}
