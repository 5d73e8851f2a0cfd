// Stand-in for the host's git plug-in (fleet.git.frontend): the keys of the git values in an action's context.
package fleet.git.frontend

import elnovia.model.UniqueDataKey

object GitDataKeys {
  /** The commits selected in the history. */
  val commits = UniqueDataKey<List<GitCommitEntity>>("git.commits")
}
