package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * Gradle task names to execute, grouped by the directory each group runs in.
 */
@Serializable
data class GradleTasksByWorkingDirectory(val tasks: Map<String, List<String>>)
