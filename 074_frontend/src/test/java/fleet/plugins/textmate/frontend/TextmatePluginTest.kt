/*
 * Loads the TextMate plug-in with an empty temporary home, so no user bundles are found, and
 * checks four of its contributions by kind and name and that it marks itself finished loading.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.DB
import fleet.frontend.PluginFinishedLoadingEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.waitForNotNullWithTimeout
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlinx.coroutines.runBlocking

class TextmatePluginTest {
  @Test
  fun `with no bundles the load contributes its handlers and action, then marks the plug-in loaded`() = runBlocking<Unit> {
    // The entity ids present before the test, so the finally block can delete each entity created
    // after this point.
    val before = DB.current.describeAll().keys
    val userHome = System.getProperty("user.home")
    System.setProperty("user.home", Files.createTempDirectory("tm-home").toString())
    val host = PluginHost()
    try {
      val loaded = host.load(TextmatePlugin())
      val contributed = loaded.contributionScope.contributions.map { "${it.kind}: ${it.name}" }
      for (expected in listOf("worker: registering textmate languages", "typingHandler: TextMateDeindentingTypingHandler",
                              "documentSyntaxProvider: 100", "action: textmate.open-bundles-folder")) {
        assertContains(contributed, expected)
      }
      // The finished mark may come after load returns, so this waits up to 10 seconds for a single
      // PluginFinishedLoadingEntity with id textmate.
      waitForNotNullWithTimeout(10_000) { PluginFinishedLoadingEntity.all().singleOrNull { it.id == "textmate" } }
    }
    finally {
      host.stop()
      System.setProperty("user.home", userHome)
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
