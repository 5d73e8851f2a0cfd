// Stand-in for the host's test runner API: what a failed test expected and what it got, with the files they came from.
package fleet.common.run.api.test

import fleet.api.FileAddress
import fleet.util.openmap.SerializableKey
import kotlinx.serialization.Serializable

@Serializable
data class TestComparisonData(
  val expected: String,
  val actual: String,
  val expectedFile: FileAddress? = null,
  val actualFile: FileAddress? = null,
) : TestNodeMetadata<TestComparisonData> {
  override val key: SerializableKey<TestComparisonData, TestNodeMetadataDomain> get() = KEY

  companion object {
    val KEY = SerializableKey<TestComparisonData, TestNodeMetadataDomain>("testComparison", serializer())
  }
}
