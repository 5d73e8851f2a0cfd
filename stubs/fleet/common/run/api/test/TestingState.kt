// Stand-in for the host's test runner API: the state of a test node.
package fleet.common.run.api.test

import kotlinx.serialization.Serializable

@Serializable
enum class TestingState { RUNNING, SUCCEED, FAILED, SKIPPED }
