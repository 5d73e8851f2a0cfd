package fleet.python.protocol

import kotlinx.serialization.Serializable

/**
 * How a Python interpreter was set up: a plain installation or a conda environment.
 */
@Serializable
enum class PythonToolchainFramework {
  NORMAL,
  CONDA,
}
