/*
 * Checks, for each Python task type, that a task survives JSON encoding through its TYPE's
 * serializer and that LEGACY_TYPE and TYPE share an id.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class PythonTasksTest {
  /**
   * Round-trips the task through type.serializer and requires equality, then compares the legacy
   * id with the id inside type.id.
   */
  private fun <T : Task> assertRoundTrip(task: T, type: fleet.protocol.run.v2.TaskType<T>, legacy: TaskType) {
    assertEquals(task, Json.decodeFromString(type.serializer, Json.encodeToString(type.serializer, task)))
    assertEquals(legacy.id, type.id.id)
  }

  @Test
  fun `python tasks survive a JSON round trip through their TYPE, and LEGACY_TYPE names the same id`() {
    assertRoundTrip(PythonRunTask(module = "app", arguments = listOf("-v")), PythonRunTask.TYPE, PythonRunTask.LEGACY_TYPE)
    assertRoundTrip(FlaskTask("app:create_app"), FlaskTask.TYPE, FlaskTask.LEGACY_TYPE)
    assertRoundTrip(DjangoTask(bindPort = 8000, manageFilePath = null), DjangoTask.TYPE, DjangoTask.LEGACY_TYPE)
    assertRoundTrip(FastApiTask("main", "app"), FastApiTask.TYPE, FastApiTask.LEGACY_TYPE)
  }
}
