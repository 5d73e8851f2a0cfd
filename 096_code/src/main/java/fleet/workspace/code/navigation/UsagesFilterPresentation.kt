package fleet.workspace.code.navigation

import kotlinx.serialization.Serializable

/** A usage filter as a place shows it: its name and its bit in a usage's filter result. */
@Serializable
data class UsagesFilterPresentation(val name: String, val index: Int)
