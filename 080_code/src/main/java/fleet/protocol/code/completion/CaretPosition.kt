/*
 * Serializable caret offset with an optional selection end.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

/**
 * selectionEnd defaults to offset, so CaretPosition(5) has selectionEnd 5.
 */
@Serializable
data class CaretPosition(val offset: Long,
                         val selectionEnd: Long = offset)
