// Stand-in for the host's navigation: declares a kind of view that shows files of some media types.
package fleet.frontend.navigation

import fleet.api.workspace.document.MediaType

class FileViewTypeBuilder(val mediaTypes: List<MediaType>) : ViewTypeBuilder<FileViewLocation>() {
  var sizeLimit: (MediaType, Long) -> Boolean = { _, size -> size <= 20L * 1024 * 1024 }
    private set
  var binaryFiles: Boolean = false
    private set

  fun fileSizeLimit(accepts: (MediaType, Long) -> Boolean) {
    sizeLimit = accepts
  }

  fun supportBinaryFiles() {
    binaryFiles = true
  }
}
