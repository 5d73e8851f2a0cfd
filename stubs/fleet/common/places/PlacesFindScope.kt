// Stand-in for the host's places (search results shown as a list): where a search looks.
package fleet.common.places

import kotlinx.serialization.Serializable

@Serializable
enum class PlacesFindScope {
  Everything,
  AllProject,
  ProjectFiles,
}
