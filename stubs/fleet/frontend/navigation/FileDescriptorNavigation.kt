// Stand-in for the host's navigation: opening a file by its descriptor; a file given by its address opens in a new view.
package fleet.frontend.navigation

import fleet.api.FileDescriptor
import fleet.frontend.layout.ShowOpts

suspend fun navigate(file: FileDescriptor, opts: ShowOpts): ShownView<FileViewLocation>? = when (file) {
  is FileDescriptor.Address -> navigate(file.fileAddress, null, opts)
  is FileDescriptor.Document -> null
}
