package fleet.java.common

import kotlinx.serialization.Serializable

/**
 * Whether classes compiled while a JVM is debugged are reloaded into it.
 */
@Serializable
enum class RunHotswapSettings {
  Always,
  Ask,
  Never,
}
