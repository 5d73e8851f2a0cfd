package fleet.python.protocol

import kotlinx.serialization.Serializable

/**
 * What the targets of a PythonTestTask name: dotted module names.
 */
@Serializable
enum class TargetType {
  MODULE,
}
