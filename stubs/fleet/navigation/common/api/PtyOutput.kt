// Stand-in for the host's navigation: the id of the output of a pseudo-terminal that views and runs share.
package fleet.navigation.common.api

import kotlinx.serialization.Serializable

@Serializable
data class PtyOutput(val id: String)
