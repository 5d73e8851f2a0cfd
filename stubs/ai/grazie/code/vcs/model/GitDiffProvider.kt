// Stand-in for the AI code library's git model: what gives the diffs of a repository, of a commit, a range of commits or the uncommitted changes.
package ai.grazie.code.vcs.model

interface GitDiffProvider<Repository, Path> {
  /** The changes of [ref]'s commit, in [paths] (all where none are given). */
  suspend fun diff(ref: GitRef<Repository>, paths: List<Path> = emptyList(), ignoreWhitespace: Boolean = false): String?

  /** The changes from the first commit of [range] (itself included) to its second. */
  suspend fun diff(repositoryRoot: Repository, range: Pair<String, String>, paths: List<Path>, ignoreWhitespace: Boolean): String?

  /** The uncommitted changes: the staged ones where [onlyCached], else those not staged. */
  suspend fun diff(repositoryRoot: Repository, paths: List<Path>, ignoreWhitespace: Boolean, onlyCached: Boolean): String?
}
