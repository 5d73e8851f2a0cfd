// Stands in for the host platform's edit of a document together with the document timestamp it applies to.
package fleet.api.workspace.document

import andel.operation.Operation
import kotlinx.serialization.Serializable

@Serializable
data class VersionedOperation(val timestamp: Long, val operation: Operation)
