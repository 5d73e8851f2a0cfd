// Stands in for the host platform's media type of a document, such as text/java.
package fleet.api.workspace.document

import kotlinx.serialization.Serializable

@Serializable
data class MediaType(val type: String, val subType: String)
