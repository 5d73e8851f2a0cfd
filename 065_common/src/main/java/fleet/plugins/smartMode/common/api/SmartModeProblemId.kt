package fleet.plugins.smartMode.common.api

import kotlinx.serialization.Serializable

/**
 * Names one kind of smart-mode problem, e.g. "project.import.failed".
 */
@Serializable
data class SmartModeProblemId(val id: String)
