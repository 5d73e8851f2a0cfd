/*
 * Converts Fleet's git protocol commit types into the Grazie task library's VCS models. Each
 * commit converter takes the oid string from the wrapped oid and hands its meta to the meta
 * converter. The meta converter hands the author to the author converter, which copies only name
 * and email.
 */
package fleet.ai.frontend.vcs

import ai.grazie.model.task.library.v2.vcs.fleet.VcsCommitWithDiff as GrazieVcsCommitWithDiff
import ai.grazie.model.task.library.vcs.VcsCommit as GrazieVcsCommit
import ai.grazie.model.task.library.vcs.VcsCommitMeta as GrazieVcsCommitMeta
import ai.grazie.model.task.library.vcs.VcsUser

import fleet.ai.common.prompts.VcsCommitWithDiff
import fleet.git.protocol.VcsAuthor
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsCommitMeta
import fleet.git.protocol.timestamp

fun VcsCommit.toGrazie(): GrazieVcsCommit {
  return GrazieVcsCommit(this.oid.oid, this.meta.toGrazie())
}

internal fun VcsCommitWithDiff.toGrazie(): GrazieVcsCommitWithDiff {
  // The diff text is passed through as is; only oid and meta are converted.
  return GrazieVcsCommitWithDiff(this.oid.oid, this.meta.toGrazie(), this.diff)
}

fun VcsCommitMeta.toGrazie(): GrazieVcsCommitMeta {
  return GrazieVcsCommitMeta(this.subject, this.body, this.author.toGrazie(), this.timestamp)
}

fun VcsAuthor.toGrazie(): VcsUser {
  return VcsUser(this.name, this.email)
}
