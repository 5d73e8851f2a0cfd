/*
 * Serializable value that pairs a source range with the new text for that range.
 */
package fleet.protocol.code.completion

import fleet.api.SourceRange
import kotlinx.serialization.Serializable

@Serializable
data class AdditionalTextEdit(val affectedRange: SourceRange,
                              val newText: String)
