/*
 * Checks the quota arithmetic and the signed-out chat screens. Days left count whole days until
 * the quota's timestamp, and the volume left is the unused share of the maximum, as a percentage.
 * With only authentication loaded, the recorded logged-out chat composable must contain a log-in
 * button. With the AI plugin also loaded, the ai-chat view shown in a new window must show that
 * button while no thread dies of an uncaught exception.
 */
package fleet.ai.frontend.auth

import ai.grazie.quota.Quota
import ai.grazie.utils.mpp.money.Credit
import ai.grazie.utils.mpp.time.Timestamp
import androidx.compose.ui.focus.FocusRequester
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import elnovia.ViewRecorder
import fleet.ai.frontend.AiPlugin
import fleet.authentication.AuthenticationPlugin
import fleet.frontend.layout.WindowEntity
import fleet.frontend.showAsUser
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class AuthScreensTest {
  /**
   * This is one day in milliseconds.
   */
  private val day = 24L * 60 * 60 * 1000

  @Test
  fun `a quota tells its whole days and volume left`() {
    // The timestamp is three and a half days from now, with 30 credits used out of a maximum of
    // 120.
    val quota = Quota("AIP", Credit(30.0), Credit(120.0), Timestamp(System.currentTimeMillis() + 3 * day + day / 2))
    // The 3.5 days are cut down to 3 whole days.
    assertEquals(3L, quotaDaysLeft(quota))
    // (120 − 30) / 120 means 75% of the maximum is left.
    assertEquals("75%", volumeLeft(quota))
    // A zero maximum yields "0%".
    assertEquals("0%", volumeLeft(quota.copy(maximum = Credit(0.0))))
  }

  @Test
  fun `signed out, the chat shows the logged-out screen with its log-in button`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      val screen = ViewRecorder.record { ChatLoggedOutState(FocusRequester()) }
      // The test passes only if the button text is found and its kind ends with Button. Otherwise
      // the recorded tree is printed as the failure message.
      assertTrue(screen.find("Log In to Acme Account…")?.kind?.endsWith("Button") == true, screen.printTree())
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `signed out, the ai-chat view shows the logged-out screen, and no worker dies`() = runBlocking {
    val before = DB.current.describeAll().keys
    // The previous default handler is kept so the finally block can restore it. Until then, every
    // uncaught exception on any thread is recorded in died.
    val handler = Thread.getDefaultUncaughtExceptionHandler()
    val died = java.util.concurrent.CopyOnWriteArrayList<String>()
    Thread.setDefaultUncaughtExceptionHandler { _, e -> died.add(e.toString()) }
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      host.load(AiPlugin())
      assertContains(host.showAsUser(change { new(WindowEntity) }, "ai-chat", null), "PrimaryButton \"Log In to Acme Account…\"")
      // An empty list means no thread died while the view was built.
      assertEquals(emptyList(), died)
    }
    finally {
      Thread.setDefaultUncaughtExceptionHandler(handler)
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
