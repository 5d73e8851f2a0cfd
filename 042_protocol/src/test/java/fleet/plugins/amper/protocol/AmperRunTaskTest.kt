/*
 * Checks that an AmperRunTask built from two string lists encodes to JSON and decodes back to an
 * equal value through TYPE's serializer, and that LEGACY_TYPE's id equals TYPE's inner id.
 */
package fleet.plugins.amper.protocol

import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class AmperRunTaskTest {
  @Test
  fun `an amper task survives a JSON round trip through its TYPE, and LEGACY_TYPE names the same id`() {
    val task = AmperRunTask(listOf("build"), listOf("--verbose"))
    assertEquals(task, Json.decodeFromString(AmperRunTask.TYPE.serializer, Json.encodeToString(AmperRunTask.TYPE.serializer, task)))
    assertEquals(AmperRunTask.LEGACY_TYPE.id, AmperRunTask.TYPE.id.id)
  }
}
