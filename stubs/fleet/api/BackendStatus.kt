// Stands in for the host platform's status of a backend for a project root: ready, or still indexing.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
enum class BackendStatus { READY, INDEXING }
