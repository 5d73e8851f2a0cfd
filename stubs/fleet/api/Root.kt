// Stands in for the host platform's root of a path: the Unix root or a Windows drive.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
sealed class Root {
  @Serializable
  data object Unix : Root()

  @Serializable
  data class Windows(val name: String) : Root()
}
