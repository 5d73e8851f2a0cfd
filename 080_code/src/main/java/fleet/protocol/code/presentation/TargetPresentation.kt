package fleet.protocol.code.presentation

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

/**
 * Value holder that kotlinx.serialization can encode and decode; presentableText is the only
 * required field, and every other property is nullable.
 */
@Serializable
data class TargetPresentation(
  val icon: ProtocolIcon?,
  val presentableText: String,
  val presentableTextAttributeKey: String?,
  val containerText: String?,
  val containerTextAttributeKey: String?,
  val locationText: String?,
  val locationIcon: ProtocolIcon?,
)
