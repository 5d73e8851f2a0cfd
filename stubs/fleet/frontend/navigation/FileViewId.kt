// Stand-in for the host's navigation: the id that names every file view, whatever type of file view shows the file.
package fleet.frontend.navigation

import fleet.navigation.common.api.ViewTypeId

val fileViewId: ViewTypeId<FileViewLocation> = ViewTypeId("fileView")
