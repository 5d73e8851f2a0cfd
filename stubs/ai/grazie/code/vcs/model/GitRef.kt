// Stand-in for the AI code library's git model: a commit of a repository, the repository given as the caller keeps it.
package ai.grazie.code.vcs.model

data class GitRef<Repository>(val commit: GitCommit, val repositoryRoot: Repository)
