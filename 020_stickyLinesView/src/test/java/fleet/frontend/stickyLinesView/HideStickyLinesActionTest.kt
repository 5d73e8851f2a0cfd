/*
 * Checks that the sticky-lines menu offers one action, Disable Sticky Lines, and that running it
 * sets showStickyLines to false. The finally block writes true back and cancels the scope, so the
 * setting does not stay off for later tests.
 */
package fleet.frontend.stickyLinesView

import elnovia.ViewRecorder
import elnovia.model.ActionContext
import fleet.common.settings.changeLocal
import fleet.compose.theme.components.MenuItem
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class HideStickyLinesActionTest {
  @Test
  fun `the sticky lines menu's one item turns sticky lines off`() {
    val scope = PluginScope(object : Plugin.Key<Unit> {})
    try {
      var items: List<MenuItem> = emptyList()
      // The menu builder runs inside a view recording, and its items are captured through the
      // closure.
      ViewRecorder.record { items = DisableStickyLinesMenu(scope)(this, ActionContext()) }
      val item = items.single() as MenuItem.Action
      assertEquals("Disable Sticky Lines", item.name)
      item.action(ActionContext())
      // The action's work runs in child jobs of the plugin scope; joining them first keeps the
      // query from reading the old value.
      runBlocking { scope.coroutineContext[Job]!!.children.toList().joinAll() }
      assertFalse(queryFrontendSettings(EditorRenderingSettingsKeys.showStickyLines))
    }
    finally {
      runBlocking { changeLocal(EditorRenderingSettingsKeys.showStickyLines, true) }
      scope.cancel()
    }
  }
}
