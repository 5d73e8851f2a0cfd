/*
 * Serializable commit metadata holding subject and body text, the author, and author and committer
 * timestamps as Long values.
 */
package fleet.git.protocol

import kotlinx.serialization.Serializable

@Serializable
data class VcsCommitMeta(
  val subject: String,
  val body: String,
  val author: VcsAuthor,
  val authorTimestampSec: Long,
  val commiterTimestampSec: Long,
)
