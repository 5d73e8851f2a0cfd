package fleet.navigation.frontend.api

import fleet.api.FileAddress
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The title over one side of a diff: a plain text, or the file the side shows.
 */
@Serializable
sealed interface DiffSideLocationTitle {
  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocationTitle.Text")
  data class Text(val text: String) : DiffSideLocationTitle

  @Serializable
  @SerialName("fleet.frontend.navigation.api.DiffSideLocationTitle.File")
  data class File(val address: FileAddress) : DiffSideLocationTitle
}
