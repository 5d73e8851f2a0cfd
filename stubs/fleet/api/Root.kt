// Stands in for the host platform's root of a path: the Unix root or a Windows drive.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
sealed class Root {
  /** The character between the names of a path under this root. */
  fun separator(): Char = if (this is Windows) '\\' else '/'

  @Serializable
  data object Unix : Root()

  @Serializable
  data class Windows(val name: String) : Root() {
    /** A drive prints as its name, e.g. `C:`. */
    override fun toString(): String = name
  }
}
