/*
 * Tests that createXmxStatsEntity stores its memory figures and start result, and how
 * appendBackendPath builds the backend path both outside and inside test mode.
 */
package fleet.plugins.intellij.common

import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.kernel.change
import fleet.kernel.isShared
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class IntelliJBackendStatsTest {
  @Test
  fun `each createXmxStatsEntity call stores its figures in a new shared entity`() = runBlocking<Unit> {
    change { createXmxStatsEntity(xmxMb = 2048, systemMemoryMb = 16384, startedAndNotOOM = true) }
    change { createXmxStatsEntity(xmxMb = 2048, systemMemoryMb = 16384, startedAndNotOOM = false) }
    // Filtering on the 16384 figure leaves out entities that other code put in the shared store.
    val stats = IntellijXmxStatsEntity.all().filter { it.systemMemoryMb == 16384 }
    assertEquals(setOf(2048 to true, 2048 to false), stats.map { it.xmxMb to it.startedAndNotOOM }.toSet())
    assertTrue(stats.all { isShared(it) })
  }

  @Test
  fun `appendBackendPath adds the backend folder and prefix, except in test mode`() {
    assertEquals(ProtocolPath(Root.Unix, listOf("opt", "ide", "backend", "2024.1")), appendBackendPath("/opt/ide", "2024.1"))
    // The property is global to the JVM, so the finally block clears it even when the check fails.
    System.setProperty("fleet.test.mode", "true")
    try {
      assertEquals(ProtocolPath(Root.Unix, listOf("opt", "ide")), appendBackendPath("/opt/ide", "2024.1"))
    } finally {
      System.clearProperty("fleet.test.mode")
    }
  }
}
