// Stand-in for the AI code library's git model: the author of a commit.
package ai.grazie.code.vcs.model

data class GitUser(val name: String, val email: String)
