// Stand-in for the host platform's error of a file operation.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
sealed class IOError {
  @Serializable
  data class NotFound(val path: String) : IOError()

  @Serializable
  data class Other(val text: String) : IOError()

  fun message(): String = when (this) {
    is NotFound -> "File not found: $path"
    is Other -> text
  }
}
