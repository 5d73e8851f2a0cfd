/*
 * Serializable test-node metadata that holds a Gradle test's class name, with an optional method
 * name and extra location info.
 */
package fleet.gradle.common.test

import fleet.common.run.api.test.TestNodeMetadata
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.util.openmap.SerializableKey

import kotlinx.serialization.Serializable

@Serializable
data class GradleTestEventPayload(
  val fqClassName: String,
  val methodName: String? = null,
  val additionalLocationInfo: String? = null,
) : TestNodeMetadata<GradleTestEventPayload> {
  /**
   * Every instance returns the same companion KEY, so all payloads of this type are stored and
   * looked up under that one metadata key.
   */
  override val key: SerializableKey<GradleTestEventPayload, TestNodeMetadataDomain>
    get() {
      return KEY
    }

  companion object {
    val KEY = SerializableKey<GradleTestEventPayload, TestNodeMetadataDomain>("gradle_test_event_payload", GradleTestEventPayload.serializer())
  }
}
