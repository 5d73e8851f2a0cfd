// Stand-in for the host's navigation: opening a file at an offset (the stand-in's file views keep no caret, so it opens the file).
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts

suspend fun navigate(address: FileAddress, offset: Long, opts: ShowOpts): ShownView<FileViewLocation>? = openFile(address)
