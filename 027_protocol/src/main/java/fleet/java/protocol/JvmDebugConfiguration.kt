package fleet.java.protocol

import kotlinx.serialization.Serializable

/**
 * What the JVM debugger attaches to: the process it names and where it listens; detachOnStop leaves
 * the process running when the session stops.
 */
@Serializable
data class JvmDebugConfiguration(
  val name: String,
  val address: JvmDebugAddress,
  val detachOnStop: Boolean = false,
)
