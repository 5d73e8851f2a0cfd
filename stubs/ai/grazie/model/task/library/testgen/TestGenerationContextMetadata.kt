// Stand-in for the AI cloud client library: what a unit test generation request says of the element under test.
package ai.grazie.model.task.library.testgen

import kotlinx.serialization.Serializable

@Serializable
data class TestGenerationContextMetadata(
  val language: String,
  val name: String,
  val code: String,
  val testingPlatform: String,
  val mockingFramework: String,
)
