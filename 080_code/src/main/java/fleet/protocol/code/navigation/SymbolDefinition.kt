/*
 * Serializable symbol result: a location, plus optional display data made of a nullable icon and
 * text.
 */
package fleet.protocol.code.navigation

import fleet.api.Location
import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

@Serializable
data class SymbolDefinition(
  val location: Location,
  val presentation: Presentation? = null,
) {
  @Serializable
  data class Presentation(
    val icon: ProtocolIcon?,
    val presentableText: String,
  )
}
