// Stand-in for the host's goto panel: an item the panel's file search finds.
package fleet.frontend.ui.gotoPanel

import fleet.api.FileAddress
import fleet.api.name
import fleet.common.fs.relativePath

sealed class GotoFileItem {
  data class FileItem(val fileAddress: FileAddress, val fileName: String = fileAddress.name) : GotoFileItem() {
    /** The file's path below the workspace root that holds it, or null outside every root. */
    val relativePath: fleet.common.fs.RelativePath? get() = fileAddress.relativePath()
  }
}
