// Stand-in for the AI code library's git model: a commit, its hash and meta.
package ai.grazie.code.vcs.model

data class GitCommit(val hash: String, val meta: GitCommitMeta)
