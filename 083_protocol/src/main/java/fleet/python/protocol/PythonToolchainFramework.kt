package fleet.python.protocol

import kotlinx.serialization.Serializable

/**
 * How a Python interpreter was set up: a plain installation.
 */
@Serializable
enum class PythonToolchainFramework {
  NORMAL,
}
