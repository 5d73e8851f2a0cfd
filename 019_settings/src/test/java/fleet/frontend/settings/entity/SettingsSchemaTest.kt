/*
 * Tests the settings schema worker through a small plugin that registers one Int setting and
 * starts the descriptor worker. One test checks which files get a schema and what it contains; the
 * other checks how a value equal to the default is flagged. Each test loads its own PluginHost and
 * stops it in finally, so the worker and its contributions do not carry over to the next test.
 */
package fleet.frontend.settings.entity

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.SettingsKey
import fleet.frontend.localFileAddress
import fleet.frontend.settings.schema.SettingsDescriptorByLocationsEntity
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.kernel.waitForNotNullWithTimeout
import fleet.schema.common.api.toConfigZipper
import fleet.schema.frontend.api.ConfigSchemaDaemon
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class SettingsSchemaTest {
  /**
   * The default of 13 matters: the second test writes 13 to get the default marker and 14 to get
   * none.
   */
  private val fontSize = SettingsKey("test.schema.fontSize", 13, Int.serializer())

  /** Registers one setting and runs the worker that keeps the settings schemas, as the settings plug-in does. */
  private class SchemaPlugin(val setting: SettingsKey<Int>) : Plugin<Unit> {
    companion object : Plugin.Key<Unit>
    override val key: Plugin.Key<Unit> get() = SchemaPlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
      settings { setting(this@SchemaPlugin.setting) }
      updateSettingsDescriptors()
    }
  }

  @Test
  fun `the project settings file gets the schema of the registered settings, other files none`() = runBlocking<Unit> {
    val host = PluginHost().apply { load(SchemaPlugin(fontSize)) }
    try {
      val root = localFileAddress(Files.createTempDirectory("workspace").toFile())
      change { shared { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = root } } }
      val settingsFile = root.copy(path = root.path.child(".fleet", "settings.json"))
      // The worker builds descriptors in the background, so this polls for up to 5000 ms. It waits
      // until the lookup for .fleet/settings.json exists and its descriptor already names the font
      // size key; a holder without that key counts as not ready yet.
      val holder = waitForNotNullWithTimeout(5000) {
        SettingsDescriptorLookup(settingsFile)?.takeIf { holder -> holder.descriptor?.let { fontSize.key in it.elementNames } == true }
      }
      // The element is looked up by its index, so this checks that the schema element carries the
      // setting's own Int serializer descriptor.
      assertEquals(fontSize.serializer.descriptor, holder.descriptor!!.getElementDescriptor(holder.descriptor!!.getElementIndex(fontSize.key)))
      // A JSON file elsewhere in the same root gets no descriptor holder at all.
      assertNull(SettingsDescriptorLookup(root.copy(path = root.path.child("a.json"))))
      assertTrue(SettingsDescriptorByLocationsEntity.all().isNotEmpty())
    }
    finally {
      host.stop()
    }
  }

  @Test
  fun `a setting written with its default value is marked, another value is not`() = runBlocking<Unit> {
    val host = PluginHost().apply { load(SchemaPlugin(fontSize)) }
    try {
      // Builds an object with the single key set to value and descends twice into its zipper to
      // reach the node handed to the provider.
      fun valueOf(value: Int) = JsonObject(mapOf(fontSize.key to JsonPrimitive(value))).toConfigZipper(null).childAt(0).childAt(1)
      // first() takes only the provider's first emission; for 13, the key's default, exactly one
      // Info highlight is expected.
      val marked = SettingsDefaultValueDaemonProvider.subscribe(valueOf(13)).first()
      assertEquals(listOf("The property is set to default value"), marked.map { (it as ConfigSchemaDaemon.Highlight).message })
      assertEquals(ConfigSchemaDaemon.Highlight.Severity.Info, (marked.single() as ConfigSchemaDaemon.Highlight).severity)
      // 14 differs from the default, so the first emission holds no highlights.
      assertEquals(emptyList(), SettingsDefaultValueDaemonProvider.subscribe(valueOf(14)).first())
    }
    finally {
      host.stop()
    }
  }
}
