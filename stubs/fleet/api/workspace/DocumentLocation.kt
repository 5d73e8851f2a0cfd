// Stand-in for the host's workspace API: where a document is to be kept (a file, made even where one is there).
package fleet.api.workspace

import fleet.api.FileAddress

data class DocumentLocation(val address: FileAddress, val createForcefully: Boolean = false)
