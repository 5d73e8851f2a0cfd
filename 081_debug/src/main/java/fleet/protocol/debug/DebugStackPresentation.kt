/*
 * Serializable display data for a debug stack that implements DebugValuePresentation; only the
 * title is required, and hint, icon and description may be null.
 */
package fleet.protocol.debug

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

@Serializable
data class DebugStackPresentation(
  override val title: String,
  override val hint: String?,
  override val icon: ProtocolIcon?,
  override val description: String?,
) : DebugValuePresentation
