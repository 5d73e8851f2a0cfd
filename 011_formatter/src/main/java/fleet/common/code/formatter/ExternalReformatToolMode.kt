package fleet.common.code.formatter

import kotlinx.serialization.Serializable

/**
 * How an external reformat tool is used: Auto when the project provides it.
 */
@Serializable
enum class ExternalReformatToolMode {
  Disabled,
  Auto,
  Enabled,
}
