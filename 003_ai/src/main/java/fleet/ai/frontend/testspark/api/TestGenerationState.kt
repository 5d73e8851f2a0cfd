package fleet.ai.frontend.testspark.api

import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * The state of a unit test generation answer while it streams: the text that came with the last
 * event, an error text, whether the answer is complete, and the snippet that holds the suite.
 */
@Serializable
data class TestGenerationState(
  val delta: String = "",
  val error: String? = null,
  val completed: Boolean = false,
  val testSuiteSnippetUID: UID? = null,
)
