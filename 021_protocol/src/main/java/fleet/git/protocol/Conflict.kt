package fleet.git.protocol

import kotlinx.serialization.Serializable

/**
 * How an unmerged path conflicts in `git status`.
 */
@Serializable
enum class Conflict
