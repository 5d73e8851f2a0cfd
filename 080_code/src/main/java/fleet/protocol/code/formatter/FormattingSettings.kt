/*
 * Serializable indent options, where the continuation indent defaults to the plain indent size.
 */
package fleet.protocol.code.formatter

import kotlinx.serialization.Serializable

@Serializable
data class FormattingSettings(val indentSize: Int, val continuesIndentSize: Int = indentSize, val useSpaces: Boolean)
