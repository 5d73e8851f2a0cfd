/*
 * Records the browser example's view with a plug-in scope, letting the scope's background jobs
 * finish between recordings. It then checks that the view ends at the load failure and that
 * exactly one browser entity was made.
 */
package fleet.plugins.jcef.frontend

import elnovia.ViewRecorder
import fleet.frontend.localPluginScope
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class JcefGalleryExampleTest {
  @Test
  fun `the browser example shows its loading, then that the page failed to load with no engine`() {
    val scope = PluginScope(JcefPlugin.Key)
    val slots = ViewRecorder.Slots()
    fun record() = ViewRecorder.record(slots, mapOf(localPluginScope to scope)) { browserExample(scope) }.printTree()
    try {
      val first = record()
      // The browser entity is made and the page loaded in the background, so the first frame may already
      // wait for the page, or show that it failed.
      assertTrue(listOf("Loading browser view", "Loading page", "Failed to load page").any { "Text \"$it\"" in first }, first)
      var view = first
      repeat(3) {
        // Waits for the scope's current child jobs, then records again; three rounds let work
        // started by one recording finish before the final checks.
        runBlocking { scope.coroutineContext[Job]!!.children.toList().joinAll() }
        view = record()
      }
      assertContains(view, "Text \"Failed to load page\"")
      assertFalse("Loading browser view" in view)
      assertEquals(1, runBlocking { change { JcefBrowserEntity.all().size } })
    }
    finally {
      // Deletes the browser entities and cancels the scope even when an assertion has failed.
      runBlocking { change { JcefBrowserEntity.all().forEach { it.delete() } } }
      scope.cancel()
    }
  }
}
