package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * A dialog telling the user that a simulator runtime can't run the target.
 */
@Serializable
data class IncompatibleVirtualExecutionTargetDialog(val title: String, val message: String)
