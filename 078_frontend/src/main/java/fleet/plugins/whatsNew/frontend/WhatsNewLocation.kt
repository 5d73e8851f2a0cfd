package fleet.plugins.whatsNew.frontend

import kotlinx.serialization.Serializable

/**
 * What the What's New view shows: the post for [fleetVersion], or null where none could be had.
 */
@Serializable
data class WhatsNewLocation(val fleetVersion: String, val content: BlogpostContent?)
