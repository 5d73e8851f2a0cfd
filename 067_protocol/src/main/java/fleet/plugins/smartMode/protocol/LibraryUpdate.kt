/*
 * Serializable library updates: Put carries a whole library, while Remove carries only an id.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.ExternalLibraryId
import kotlinx.serialization.Serializable

@Serializable
sealed interface LibraryUpdate {

  @Serializable
  data class Put(val library: ExternalLibrary) : LibraryUpdate {
    /**
     * Getter-only, so kotlinx.serialization writes no separate id field; it always matches the
     * library's id.
     */
    val id: ExternalLibraryId get() = library.id
  }

  @Serializable
  data class Remove(val id: ExternalLibraryId) : LibraryUpdate
}
