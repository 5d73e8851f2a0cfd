// Stands in for the host's answer of a stack-trace resolver: where a line of a stack trace points.
package fleet.protocol.run

import fleet.api.Location
import kotlinx.serialization.Serializable

@Serializable
data class StacktraceResolveLocation(val location: Location)
