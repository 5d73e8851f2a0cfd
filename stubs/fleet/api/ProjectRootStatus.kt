// Stands in for the host platform's status of a project root as a backend opens it.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
sealed class ProjectRootStatus {
  @Serializable
  data object Opening : ProjectRootStatus()

  @Serializable
  data class Configuring(val configurator: String) : ProjectRootStatus()

  @Serializable
  data class Ready(val configurators: List<String>) : ProjectRootStatus()

  @Serializable
  data class Failed(val message: String) : ProjectRootStatus()

  @Serializable
  data object Ignored : ProjectRootStatus()
}
