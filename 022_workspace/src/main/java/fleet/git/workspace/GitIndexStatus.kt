package fleet.git.workspace

import kotlinx.serialization.Serializable

/**
 * Whether the repository index has been built since the plugin was loaded.
 */
@Serializable
enum class GitIndexStatus { Uninitialized, Initialized }
