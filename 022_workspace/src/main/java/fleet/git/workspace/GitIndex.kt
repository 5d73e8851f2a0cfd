package fleet.git.workspace

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * The git repositories found in the workspace, by the address of each repository's root.
 */
@Serializable
data class GitIndex(val repositories: List<FileAddress> = emptyList())
