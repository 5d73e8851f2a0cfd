/*
 * Carries a JavaScript test event's name path, its file name and its optional host and OS name as
 * serializable test-node metadata, stored and looked up under the single KEY that the key property
 * also returns.
 */
package fleet.plugins.javascript.common

import fleet.api.HostId
import fleet.common.run.api.test.TestNodeMetadata
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.util.openmap.SerializableKey
import kotlinx.serialization.Serializable

@Serializable
data class JsTestEventPayload(
  val names: List<String>,
  val fileName: String?,
  val hostId: HostId?,
  val osName: String?,
) : TestNodeMetadata<JsTestEventPayload> {

  companion object {
    val KEY: SerializableKey<JsTestEventPayload, TestNodeMetadataDomain> =
      SerializableKey<JsTestEventPayload, TestNodeMetadataDomain>(
        "js_test_event_payload",
        serializer(),
      )
  }

  override val key: SerializableKey<JsTestEventPayload, TestNodeMetadataDomain>
    get() = KEY
}
