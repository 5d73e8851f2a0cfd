/*
 * Serializable test attribute map whose locationHint and metainfo entries read as nullable
 * properties, null when absent.
 */
package fleet.plugins.teamcity.protocol

import kotlinx.serialization.Serializable

@Serializable
data class TeamCityAttributes(val attributes: Map<String, String>) {
  val locationHint: String? get() = attributes["locationHint"]
  val metainfo: String? get() = attributes["metainfo"]
}
