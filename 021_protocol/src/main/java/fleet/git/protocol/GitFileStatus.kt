package fleet.git.protocol

import kotlinx.serialization.Serializable

/**
 * The state of a file on one side (index or work tree) of `git status`.
 */
@Serializable
enum class GitFileStatus
