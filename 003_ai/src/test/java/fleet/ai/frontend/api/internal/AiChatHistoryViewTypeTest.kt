/*
 * Opens the chat history view as a user would, with both plug-ins loaded, and checks its rendered
 * text.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.frontend.AiPlugin
import fleet.authentication.AuthenticationPlugin
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.shownViews
import fleet.frontend.showAsUser
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContains

class AiChatHistoryViewTypeTest {
  @Test
  fun `the chat history view opens from the start, with no conversation selected`() = runBlocking {
    val before = DB.current.describeAll().keys
    // Views open before the test; retainAll below drops any the test added.
    val viewsBefore = shownViews.toList()
    val host = PluginHost().apply { load(AuthenticationPlugin()); load(AiPlugin()) }
    try {
      // showAsUser gives the view's rendering as text, checked here for the message shown when no
      // conversation is selected.
      assertContains(host.showAsUser(change { new(WindowEntity) }, "air-ai-chat-history", null), "Text \"No conversation selected\"")
    }
    finally {
      host.stop()
      shownViews.retainAll(viewsBefore)
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
