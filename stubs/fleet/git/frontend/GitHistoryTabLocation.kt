// Stand-in for the host's git plug-in: where its history tab is opened (a repository's log, a ref shown or highlighted in it).
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.git.protocol.GitRef

sealed class GitHistoryTabLocation {
  data class Repository(val workTree: FileAddress, val highlight: GitRef? = null, val ref: GitRef? = null) : GitHistoryTabLocation()
}
