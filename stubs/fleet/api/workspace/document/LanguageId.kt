// Stands in for the host platform's id of a document's language.
package fleet.api.workspace.document

import kotlinx.serialization.Serializable

@Serializable
data class LanguageId(val name: String)
