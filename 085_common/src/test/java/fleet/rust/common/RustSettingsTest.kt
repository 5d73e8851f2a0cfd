/*
 * Writes rust-analyzer settings into a project's settings location and checks the nested map that
 * settingsAsMap builds from them.
 */
package fleet.rust.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInLocation
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class RustSettingsTest {
  @Suppress("UNCHECKED_CAST")
  private fun <T> key(name: String) = rustAnalyzerSettings.getValue(name) as SettingsKey<T>

  @Test
  fun `settingsAsMap gives the non-default values as a nested map`(): Unit = runBlocking {
    val project = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("work", "crate")))
    // A project with nothing set yields an empty map.
    assertEquals(emptyMap(), settingsAsMap(project))

    val location = SettingsFileLocation.Project(project)
    changeInLocation(location, key<List<String>>("rust-analyzer.cargo.features"), listOf("serde"))
    changeInLocation(location, key<Boolean>("rust-analyzer.lens.run.enable"), false)
    changeInLocation(location, key<Boolean>("rust-analyzer.lens.enable"), true)
    changeInLocation(location, key<Int>("rust-analyzer.lru.capacity"), 256)

    // The rust-analyzer prefix is dropped and each dot becomes a level of nesting. lens.enable,
    // set to true, is absent, so a value equal to its default is left out.
    assertEquals(mapOf(
      "cargo" to mapOf("features" to listOf("serde")),
      "lens" to mapOf("run" to mapOf("enable" to false)),
      "lru" to mapOf("capacity" to 256),
    ), settingsAsMap(project))
  }
}
