// Stand-in for the host's navigation: opening a file by its address, where a view is or in a new one.
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts

suspend fun navigate(address: FileAddress, viewEntity: Entity?, options: ShowOpts): ShownView<FileViewLocation>? =
  address.navigate(viewEntity, options)

/** The same, with no view entity to open it for. */
suspend fun navigate(address: FileAddress, showOpts: ShowOpts): ShownView<FileViewLocation>? = navigate(address, null, showOpts)
