// Stand-in for the host's navigation: opening a file where a view is, or in a new one.
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts

/** Opens the file in a view of the file view type for it; [viewEntity] names a view to reuse, and the stand-in opens a new one. */
suspend fun FileAddress.navigate(viewEntity: Entity?, opts: ShowOpts): ShownView<FileViewLocation>? = openFile(this)
