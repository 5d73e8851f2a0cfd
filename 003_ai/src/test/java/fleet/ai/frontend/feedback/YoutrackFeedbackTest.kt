/*
 * Tests sending chat feedback while signed out. A chat with one user message is put in an
 * assistant tab, and sendFeedback runs in a coroutine whose context carries a headless window
 * manager, so clipboard text and opened URLs can be read back. The test waits for the clipboard
 * notification and checks that the clipboard holds the chat text. It then gives the send half a
 * second and expects it still running with no URL opened.
 */
package fleet.ai.frontend.feedback

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import elnovia.windowManagement.extensions.WindowManagerElement
import elnovia.windowManagement.headless.HeadlessWindowManager
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatName
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.EmptyChatName
import fleet.ai.frontend.api.internal.createAiAssistantTabEntity
import fleet.authentication.AuthenticationPlugin
import fleet.frontend.FrontendEntity
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.shared
import fleet.navigation.frontend.api.AiChatSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class YoutrackFeedbackTest {
  @Test
  fun `feedback puts the chat on the clipboard and tells so, then, signed out, waits for a configuration to title the issue`() = runBlocking {
    val before = DB.current.describeAll().keys
    val windowManager = HeadlessWindowManager()
    val host = PluginHost()
    // The job is declared outside try so the finally block can cancel the send if an assertion
    // fails first.
    var sending: Job? = null
    try {
      host.load(AuthenticationPlugin())
      val tab = change {
        // A frontend entity is created only if none exists yet.
        if (FrontendEntity.all().isEmpty()) new(FrontendEntity)
        val chat = AiChatEntity.new {
          it[AiChatEntity.NameAttr] = AiChatName.Generated(EmptyChatName)
          it[AiChatEntity.DateAttr] = 0L
          it[AiChatEntity.SourceAttr] = AiChatSource.User
        }
        // This is the chat's only message, and the clipboard check below looks for its text.
        shared { ChatMessageEntity(AiChatUserMessage("why is it slow?"), null, chat) }
        createAiAssistantTabEntity(chat)
      }
      // The window manager element in the context is what clipboardText and openedUrls are read
      // from below.
      sending = launch(WindowManagerElement(windowManager)) { sendFeedback("slow", tab, Feedback.Negative) }
      // The test polls every 50 ms, for at most 20 seconds, for a notification whose title
      // mentions the clipboard.
      withTimeout(20_000) { while (NotificationEntity.all().none { "clipboard" in it.title }) delay(50) }
      // Exactly one such notification is expected.
      assertEquals(listOf("Chat history copied to clipboard"), NotificationEntity.all().map { it.title }.filter { "clipboard" in it })
      assertContains(windowManager.clipboardText.orEmpty(), "why is it slow?")
      // After half a second the send must still be waiting and must not have opened a URL.
      delay(500)
      assertTrue(sending.isActive)
      assertEquals(emptyList(), windowManager.openedUrls)
    }
    finally {
      // The finally block cancels a send that is still waiting, closes the window manager and
      // stops the host, in that order.
      sending?.cancel()
      windowManager.close()
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
