// Stands in for the host platform's CPU load of a process or machine, as a fraction of all its cores.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class CpuUsage(val value: Float)
