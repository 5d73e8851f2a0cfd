// Stand-in for the host's test runner API: the kind of a test node.
package fleet.common.run.api.test

import kotlinx.serialization.Serializable

@Serializable
enum class TestNodeType { TEST_SUITE, TEST_CASE, OTHER }
