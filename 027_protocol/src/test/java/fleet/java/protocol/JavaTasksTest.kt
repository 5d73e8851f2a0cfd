/*
 * Checks that JpsAppRunTask and JavaSourceRunTask encode to JSON and decode back equal through the
 * serializer of their TYPE, and that each LEGACY_TYPE carries the same id as TYPE.
 */
package fleet.java.protocol

import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class JavaTasksTest {
  @Test
  fun `java tasks survive a JSON round trip through their TYPE, and LEGACY_TYPE names the same id`() {
    val app = JpsAppRunTask("app.Main", JvmSourceSetId("app.main"), options = listOf("-ea"), includeTests = true)
    val encoded = Json.encodeToString(JpsAppRunTask.TYPE.serializer, app)
    // Data class equality compares every field, so any field lost in encoding fails here.
    assertEquals(app, Json.decodeFromString(JpsAppRunTask.TYPE.serializer, encoded))
    assertEquals(JpsAppRunTask.LEGACY_TYPE.id, JpsAppRunTask.TYPE.id.id)

    val source = JavaSourceRunTask("Main.java", args = listOf("x"))
    assertEquals(source, Json.decodeFromString(JavaSourceRunTask.TYPE.serializer, Json.encodeToString(JavaSourceRunTask.TYPE.serializer, source)))
    assertEquals(JavaSourceRunTask.LEGACY_TYPE.id, JavaSourceRunTask.TYPE.id.id)
  }
}
