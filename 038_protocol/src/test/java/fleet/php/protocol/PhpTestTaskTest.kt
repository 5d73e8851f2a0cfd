/*
 * Checks that a PhpTestTask encodes to JSON and decodes back to an equal value through the
 * serializer of PhpTestTask.TYPE, and that LEGACY_TYPE's id equals the id inside TYPE's id.
 */
package fleet.php.protocol

import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class PhpTestTaskTest {
  @Test
  fun `a php test task survives a JSON round trip through its TYPE, and LEGACY_TYPE names the same id`() {
    val task = PhpTestTask("vendor/bin/phpunit", listOf("--filter", "UserTest"))
    assertEquals(task, Json.decodeFromString(PhpTestTask.TYPE.serializer, Json.encodeToString(PhpTestTask.TYPE.serializer, task)))
    assertEquals(PhpTestTask.LEGACY_TYPE.id, PhpTestTask.TYPE.id.id)
  }
}
