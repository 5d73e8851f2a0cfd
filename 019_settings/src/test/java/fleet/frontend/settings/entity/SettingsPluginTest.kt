/*
 * Tests the settings plug-in through a PluginHost, with a test plug-in that registers one boolean
 * setting. The settings view should show the search field, the location tabs and the setting. A
 * setting whose group is not predefined should appear under Other, and EditSettingsFile should
 * create and open the frontend settings file. withSettings gives each test its own home folder.
 * Afterwards it stops the host, restores user.home and deletes every entity made during the test.
 */
package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.common.settings.SettingsKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.performAsUser
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.frontend.showAsUser
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer

class SettingsPluginTest {
  /**
   * The default is true, so the view is expected to show its checkbox checked.
   */
  private val showTabs = SettingsKey("test.view.showTabs", true, Boolean.serializer())

  /** Registers one setting in [group], as a plug-in does. */
  private class ShowTabsPlugin(val setting: SettingsKey<Boolean>, val group: SettingsGroup = SettingsGroups.general) : Plugin<Unit> {
    // The companion object is the plug-in's key and is shared by every instance.
    companion object : Plugin.Key<Unit>
    override val key: Plugin.Key<Unit> get() = ShowTabsPlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
      // Inside the builder, the qualified reference names this plug-in's field. Each registered
      // setting is placed in the plug-in's group.
      settings { setting(this@ShowTabsPlugin.setting) { it.group = group } }
    }
  }

  /** Runs [f] with the settings plug-in loaded and a home folder of its own; deletes what it made. */
  private fun withSettings(vararg plugins: Plugin<*>, f: suspend (PluginHost, WindowEntity, File) -> Unit) = runBlocking {
    // Records the entity ids that exist before the test, so that cleanup removes only the newer
    // ones.
    val before = DB.current.describeAll().keys
    val home = System.getProperty("user.home")
    val tempHome = Files.createTempDirectory("home").toFile()
    // Pointing user.home at the temp folder makes the frontend settings file appear there; the old
    // value is restored in finally.
    System.setProperty("user.home", tempHome.path)
    val host = PluginHost()
    try {
      host.load(SettingsPlugin())
      plugins.forEach { host.load(it) }
      // A new window entity, created in a change, is passed to the test body together with the
      // host and the home folder.
      f(host, change { new(WindowEntity) }, tempHome)
    }
    finally {
      host.stop()
      System.setProperty("user.home", home)
      // Deletes each entity whose id was not present before. The lookup may find nothing, so
      // missing entities are skipped.
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
      // The temp home folder is removed last, after the host has stopped.
      tempHome.deleteRecursively()
    }
  }

  @Test
  fun `the settings view shows the search field, the location tabs and the registered settings with their values`() =
    withSettings(ShowTabsPlugin(showTabs)) { host, window, _ ->
      val shown = host.showAsUser(window, "settings", null)
      assertContains(shown, "TextInput \"Search\"")
      assertContains(shown, "Text \"Global\"")
      assertContains(shown, "General")
      // The checked box reflects the setting's default of true.
      assertContains(shown, "Checkbox \"[x]\"")
      assertContains(shown, "Show tabs")
    }

  @Test
  fun `the settings of a group that is not predefined show under Other, also where no predefined group is shown`() =
    withSettings(ShowTabsPlugin(showTabs, SettingsGroups.editorCode)) { host, window, _ ->
      val shown = host.showAsUser(window, "settings", null)
      // The setting in editorCode is expected under "Other".
      assertContains(shown, "Text \"Other\"")
      assertContains(shown, "Show tabs")
    }

  @Test
  fun `EditSettingsFile opens the frontend settings file, made where it is missing, in an editor`() =
    withSettings { host, window, home ->
      val shown = host.performAsUser(window, "EditSettingsFile", emptyList())
      val file = home.resolve(".fleet/settings.json")
      // The settings file must exist afterwards, since the action creates it where it is missing.
      assertTrue(file.isFile)
      assertContains(shown, "opened fileView\n")
      assertContains(shown, "created EditorEntity")
      // The printed path is expected to end with the home folder's name, .fleet and settings.json.
      assertContains(shown, "${home.name}, .fleet, settings.json]")
    }
}
