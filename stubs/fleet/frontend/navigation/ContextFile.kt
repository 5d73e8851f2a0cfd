// Stand-in for the host's navigation: a file that an action's context names, and what it is.
package fleet.frontend.navigation

import fleet.api.FileAddress

data class ContextFile(val address: FileAddress, val type: ContextFileType)
