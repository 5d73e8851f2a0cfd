/*
 * Checks that a SpringBootTask encodes to JSON and decodes back to an equal task through TYPE's
 * serializer, and that LEGACY_TYPE's id equals the id inside TYPE's id.
 */
package fleet.spring.boot.protocol

import fleet.java.protocol.JvmSourceSetId
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class SpringBootTaskTest {
  @Test
  fun `a spring boot task survives a JSON round trip through its TYPE, and LEGACY_TYPE names the same id`() {
    // Values differ from the defaults, including a disabled overridden property, so the round trip
    // cannot pass on defaults alone.
    val task = SpringBootTask("demo.App", JvmSourceSetId("demo.main"), activeProfiles = listOf("dev"),
                              overriddenProperties = listOf(SpringBootAdditionalParameter("server.port", "8081", enabled = false)))
    assertEquals(task, Json.decodeFromString(SpringBootTask.TYPE.serializer, Json.encodeToString(SpringBootTask.TYPE.serializer, task)))
    assertEquals(SpringBootTask.LEGACY_TYPE.id, SpringBootTask.TYPE.id.id)
  }
}
