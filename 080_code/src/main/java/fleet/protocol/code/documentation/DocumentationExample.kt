/*
 * Serializable code example that pairs snippet text with its language identifier.
 */
package fleet.protocol.code.documentation

import fleet.api.workspace.document.LanguageId
import kotlinx.serialization.Serializable

@Serializable
data class DocumentationExample(val language: LanguageId, val text: String)
