/*
 * Tests that jsonSettingsChanger writes a project's settings into .fleet/settings.json under a
 * temporary root, checking the result by parsing it as JSON. A file that does not parse must be
 * left unchanged, and a "Settings error" notification must appear.
 */
package fleet.frontend.settings.changer

import fleet.common.settings.SettingsKey
import fleet.frontend.localFileAddress
import fleet.frontend.notifications.NotificationEntity
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

class JsonSettingsChangerTest {
  /**
   * The key names become the property names in the JSON object, and the defaults are 0 and "".
   */
  private val size = SettingsKey("test.size", 0, Int.serializer())
  private val name = SettingsKey("test.name", "", String.serializer())

  /**
   * With null no settings file is made; any string, even an empty one, is written as the file.
   */
  private fun project(settings: String?): File = Files.createTempDirectory("settings").toFile().also { root ->
    if (settings != null) File(root, ".fleet").apply { mkdirs() }.resolve("settings.json").writeText(settings)
  }

  private fun File.settings() = resolve(".fleet/settings.json").readText()

  @Test
  fun `a project's settings file gets the property, replaced and added to in place`() = runBlocking<Unit> {
    val root = project("")
    val address = localFileAddress(root)
    jsonSettingsChanger.changeProject(address, size, 5)
    // Values are compared as JSON text: numbers appear bare and strings quoted, hence "5" here and
    // "\"x\"" below.
    assertEquals(mapOf("test.size" to "5"), Json.parseToJsonElement(root.settings()).jsonObject.mapValues { it.value.toString() })
    // Starting from an empty file, the written text is expected to be a JSON object.
    assertTrue(root.settings().startsWith("{"))

    // The settings read 5 from the file; a change replaces the value and keeps the rest of the text.
    jsonSettingsChanger.changeProject(address, size, 7)
    jsonSettingsChanger.changeProject(address, name, "x")
    // After the replace and the add, both properties are expected, with size at 7.
    assertEquals(mapOf("test.size" to "7", "test.name" to "\"x\""), Json.parseToJsonElement(root.settings()).jsonObject.mapValues { it.value.toString() })
  }

  @Test
  fun `a settings file that is not JSON is left as it is and the user is told`() = runBlocking<Unit> {
    val root = project("size = 5")
    jsonSettingsChanger.changeProject(localFileAddress(root), size, 7)
    // The unparsable text must stay byte for byte as it was.
    assertEquals("size = 5", root.settings())
    // This checks every notification entity, not only those made by this test.
    assertTrue(NotificationEntity.all().any { it.title == "Settings error" })
  }
}
