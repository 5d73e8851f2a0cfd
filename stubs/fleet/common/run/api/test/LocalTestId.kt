// Stand-in for the host's test runner API: the id of a test node within its tree, as the test runner names it.
package fleet.common.run.api.test

import kotlinx.serialization.Serializable

@Serializable
data class LocalTestId(val value: String)
