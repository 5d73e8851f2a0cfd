/*
 * Serializable settings for a completion request: one source position plus four boolean flags.
 */
package fleet.protocol.code.completion

import fleet.api.SourcePosition
import kotlinx.serialization.Serializable

@Serializable
data class CompletionOptions(
    val sourcePosition: SourcePosition,
    val autoPopup: Boolean,
    val smartCompletion: Boolean,
    val waitForReindexing: Boolean,
    val mlEnabled: Boolean
)
