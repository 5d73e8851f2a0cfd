/*
 * Builds one ExternalReformatTool and checks three things: the settings keys it derives from its
 * constructor strings, a JSON round trip of its path list, and that isConfigurable turns false
 * once the project's mode is Disabled.
 */
package fleet.common.code.formatter

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.code.formatter.schema.GlobSetting
import fleet.common.fs.ConfiguratorId
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsLocation
import fleet.common.settings.changeInLocation
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ExternalReformatToolTest {
  /**
   * Positional arguments: the fifth becomes the glob's default and the sixth the mode key, as the
   * asserts below show.
   */
  private val tool = ExternalReformatTool(
    "StyleLint", 1, ToolchainKind("stylelint"),
    "formatOnSave.stylelint.glob", "{**/*,*}.{css, less}",
    "formatOnSave.stylelint.mode", ConfiguratorId("JavaScript"), ToolchainKey("stylelint"),
    "stylelint.paths", "stylelint.reference.name", "stylelint",
  )

  @Test
  fun `the tool's settings keys carry its mode, glob and paths, and a disabled mode makes it unconfigurable`() {
    assertEquals("formatOnSave.stylelint.mode", tool.modeSettingsKey.key)
    // With nothing set, the mode is Auto and is kept per project.
    assertEquals(ExternalReformatToolMode.Auto, tool.modeSettingsKey.defaultValue)
    assertEquals(setOf(SettingsLocation.PROJECT), tool.modeSettingsKey.locations)

    assertEquals("{**/*,*}.{css, less}", tool.globSettingsKey.defaultValue)
    // Equal to a GlobSetting that holds the same default glob.
    assertEquals(GlobSetting("{**/*,*}.{css, less}"), tool.globSettingsKey.serializerPlugin)

    // Tool paths are kept per host, not per project.
    assertEquals(setOf(SettingsLocation.HOST), tool.toolSettingsListKey.locations)
    val paths = listOf(ExternalReformatToolLocation("/usr/bin/stylelint"))
    val json = Json.encodeToString(tool.toolSettingsListKey.serializer, paths)
    // The path list must decode to a list equal to the one that was encoded.
    assertEquals(paths, Json.decodeFromString(tool.toolSettingsListKey.serializer, json))

    // A project root at /project on a Linux host.
    val root = FileAddress(HostId(UID("host")), ProtocolPath.of("/project", Os.Linux))
    // With the default Auto mode, which is not Disabled, the tool is configurable.
    assertTrue(isConfigurable(tool, root))
    // Writes Disabled into this root's project settings, so querySettings then returns it for the
    // root.
    runBlocking { changeInLocation(SettingsFileLocation.Project(root), tool.modeSettingsKey, ExternalReformatToolMode.Disabled) }
    assertFalse(isConfigurable(tool, root))
  }
}
