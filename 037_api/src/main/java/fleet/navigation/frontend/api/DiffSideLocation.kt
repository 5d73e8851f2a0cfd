/*
 * Models what one side of a diff shows, as a sealed set of serializable variants: inline text, a
 * document by id, or a file by address, each with its own title.
 */
package fleet.navigation.frontend.api

import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.util.UID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface DiffSideLocation {
  val title: DiffSideLocationTitle

  /**
   * Inline content; unless told otherwise it is editable and has no language or media type.
   */
  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocation.Text")
  data class Text(override val title: DiffSideLocationTitle,
                  val value: String,
                  val writable: Boolean = true,
                  val language: LanguageId? = null,
                  val mediaType: MediaType? = null) : DiffSideLocation


  /**
   * Points at an existing document by its UID instead of holding content.
   */
  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocation.Editor")
  data class Editor(override val title: DiffSideLocationTitle, val documentId: UID) : DiffSideLocation


  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocation.File")
  data class File(override val title: DiffSideLocationTitle, val address: FileAddress) : DiffSideLocation {

    // Uses the file itself as the side's title.
    constructor(address: FileAddress) : this(title = DiffSideLocationTitle.File(address), address)
  }
}
