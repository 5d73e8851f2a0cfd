// Stand-in for the host's goto panel: an item the panel's file search finds.
package fleet.frontend.ui.gotoPanel

import fleet.api.FileAddress
import fleet.api.name

sealed class GotoFileItem {
  data class FileItem(val fileAddress: FileAddress, val fileName: String = fileAddress.name) : GotoFileItem()
}
