// Stand-in for the host's file icons: the themed icon of a file, by the extension of its name (the host's icon set is not rebuilt).
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.compose.theme.ThemeKey

fun fileIcon(fileName: String?, mediaType: MediaType?): ThemeKey<String> {
  val extension = fileName?.substringAfterLast('.', "")?.lowercase().orEmpty()
  return ThemeKey(if (extension.isEmpty()) "fileTypes.text" else "fileTypes.$extension")
}

fun fileIcon(address: FileAddress): ThemeKey<String> = fileIcon(address.path.components.lastOrNull(), null)

@JvmName("fileIconOf")
fun FileAddress.fileIcon(): ThemeKey<String> = fileIcon(this)
