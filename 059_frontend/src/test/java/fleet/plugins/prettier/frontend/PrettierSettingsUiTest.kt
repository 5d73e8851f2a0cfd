/*
 * Renders Prettier settings into recorded view trees. It checks their display names, the mode
 * dropdown's items and current value, and whether the glob text field is enabled before and after
 * the project's mode is set to Auto. Helpers pull labels and enabled flags out of the recorded
 * tree.
 */
package fleet.plugins.prettier.frontend

import elnovia.StateCell
import elnovia.ViewNode
import elnovia.ViewRecorder
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.localFileAddress
import fleet.frontend.localPluginScope
import fleet.frontend.settings.getRenderer
import fleet.frontend.settings.presentableName
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.plugins.prettier.common.PrettierSettings
import fleet.plugins.webFormatterUtils.common.WebFormatterSettings
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class PrettierSettingsUiTest {
  /**
   * This matcher accepts any text, so no part of the rendered setting is filtered out.
   */
  private val anyText = object : TextMatching.Matcher {
    override fun matches(text: String) = true
  }

  @Suppress("UNCHECKED_CAST")
  private fun render(key: SettingsKey<*>, location: SettingsFileLocation, scope: PluginScope): ViewNode =
    ViewRecorder.record(locals = mapOf(localPluginScope to scope)) {
      // The renderer gets the plug-in scope through the locals map and a fresh null state cell,
      // and !! fails the test if the key has no renderer.
      getRenderer(key)!!.render(this, location, anyText, StateCell<Any?>(null))
    }

  /**
   * Keeps printTree lines whose trimmed text starts with the kind and a quote, and returns what
   * lies between the first and last quote. For example, Dropdown "Never" gives Never.
   */
  private fun ViewNode.labelsOf(kind: String): List<String> =
    printTree().lines().filter { it.trim().startsWith("$kind \"") }.map { it.substringAfter('"').substringBeforeLast('"') }

  /** Whether each text field is enabled: a disabled one takes no input. */
  private fun ViewNode.enabledFields(): List<Boolean> =
    (if (kind == "TextInput") listOf(onClick != null) else emptyList()) + children.flatMap { it.enabledFields() }

  @Test
  fun `the Prettier settings show their names and mode labels, and the glob field is off while Prettier is disabled`() {
    val host = PluginHost()
    val scope = host.load(PrettierFrontendPlugin()).pluginScope
    val dir = Files.createTempDirectory("prettier")
    try {
      val project = SettingsFileLocation.Project(localFileAddress(dir.toFile()))
      assertEquals("Run Prettier", PrettierSettings.modeSetting.presentableName)
      assertEquals("Run for files", PrettierSettings.globSetting.presentableName)
      val mode = render(PrettierSettings.modeSetting, project, scope)
      assertEquals(listOf("If detected (run if found in the project)", "Never", "Always"), mode.labelsOf("DropdownItem"))
      // The dropdown shows Never while the project has not set a mode.
      assertEquals(listOf("Never"), mode.labelsOf("Dropdown"))

      assertEquals(listOf(false), render(PrettierSettings.globSetting, project, scope).enabledFields())
      // Writing Auto into the project location must turn the glob field on in the next render.
      runBlocking { changeInLocation(project, PrettierSettings.modeSetting, WebFormatterSettings.ToolMode.Auto) }
      assertEquals(listOf(true), render(PrettierSettings.globSetting, project, scope).enabledFields())
    }
    finally {
      host.stop()
      // File.delete removes a directory only when it is empty.
      dir.toFile().delete()
    }
  }
}
