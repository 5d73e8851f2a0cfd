/*
 * Pairs a commit's object id and metadata with its diff text.
 */
package fleet.ai.common.prompts

import fleet.git.protocol.Oid
import fleet.git.protocol.VcsCommitMeta

data class VcsCommitWithDiff(
    val oid: Oid,
    val meta: VcsCommitMeta,
    val diff: String,
)
