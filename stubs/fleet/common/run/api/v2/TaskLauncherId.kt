// Stands in for the host run API's id of a task launcher, with the serializer of its parameters.
package fleet.common.run.api.v2

import kotlinx.serialization.KSerializer

data class TaskLauncherId<T>(val id: String, val serializer: KSerializer<T>)
