// Stand-in for the host's git plug-in: where its changes tab is opened (a repository's local changes).
package fleet.git.frontend

import fleet.api.FileAddress

sealed class GitChangesTabLocation {
  data class Repository(val workTree: FileAddress) : GitChangesTabLocation()
}
