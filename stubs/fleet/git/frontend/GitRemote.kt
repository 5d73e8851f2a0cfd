// Stand-in for the host's git plug-in (fleet.git.frontend): a remote of a repository, its name and URL.
package fleet.git.frontend

import kotlinx.serialization.Serializable

@Serializable
data class GitRemote(val name: String, val url: String)
