/*
 * Checks that LocalStorage, when the context holds no storage of its own, uses the file named by
 * the context's DockPaths. It also checks that a key with another version does not see the stored
 * value.
 */
package fleet.dock.api

import fleet.dock.connectors.DockPathKeys
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class LocalStorageTest {
  @Test
  fun `a value stored under a key is read back from the file the dock paths name, by that key's version only`() = runBlocking<Unit> {
    val file = Files.createTempDirectory("dock").resolve("storage.json")
    val paths = DockPaths(mapOf(DockPathKeys.localStoragePath to file))
    // Writes through the suspend lookup, then reads through a separate lookup from the same paths,
    // so the value can only come from the file.
    withContext(paths) { LocalStorage.fromContext().global.putString(LocalStorageKey("whats-new", "1"), "cached") }
    val storage = LocalStorage.fromContext(paths).global
    assertEquals("cached", storage.getString(LocalStorageKey("whats-new", "1")))
    assertEquals("", storage.getString(LocalStorageKey("whats-new", "2")))
    storage.remove(LocalStorageKey("whats-new", "1"))
    assertEquals("", LocalStorage.fromContext(paths).global.getString(LocalStorageKey("whats-new", "1")))
  }
}
