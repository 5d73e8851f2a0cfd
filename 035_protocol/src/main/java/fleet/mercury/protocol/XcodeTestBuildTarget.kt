package fleet.mercury.protocol

import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

/**
 * The Xcode target whose tests an XcodeTestRunTask builds and runs.
 */
@Serializable
data class XcodeTestBuildTarget(
  @ConfigSchema(XcodeTestTargetName::class)
  val name: String,
)
