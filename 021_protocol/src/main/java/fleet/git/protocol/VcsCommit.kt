/*
 * Serializable commit record holding its Oid, a short string form, the parent Oids and its
 * metadata.
 */
package fleet.git.protocol

import kotlinx.serialization.Serializable

@Serializable
data class VcsCommit(
  val oid: Oid,
  val short: String,
  val parents: List<Oid>,
  val meta: VcsCommitMeta,
)
