// Stands in for the host platform's status of a document as a service reports it: which APIs it serves the document with.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class DocumentStatus(val fileAddress: FileAddress, val apis: List<String>)
