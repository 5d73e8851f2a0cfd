package fleet.git.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

/**
 * Which commits a log lists: from branch (HEAD when null), skipping the first skip ones, keeping those
 * whose message holds textFilter, that touch paths, or that authors wrote, up to limit commits.
 */
@Serializable
data class VcsGraphQuery(
  val skip: Long = 0,
  val branch: GitRef? = null,
  val textFilter: String? = null,
  val paths: List<ProtocolPath>? = null,
  val authors: List<VcsAuthor> = emptyList(),
  val limit: Int? = null,
)
