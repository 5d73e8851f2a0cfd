// Stand-in for the AI code library's git model: the message, author and time of a commit.
package ai.grazie.code.vcs.model

import ai.grazie.utils.mpp.time.Timestamp

data class GitCommitMeta(val subject: String, val body: String, val author: GitUser, val timestamp: Timestamp)
