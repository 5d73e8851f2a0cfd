/*
 * Tests What's New without the network. The two view tests load the plug-in into a host and check
 * the rendered view as text. The cache tests run getWhatsNewContentWithCaching against a temporary
 * local storage and an HTTP client that fails on any request. The view tests record the entity ids
 * present before they start and delete every newer entity afterwards, so nothing of theirs leaks
 * into other tests.
 */
package fleet.plugins.whatsNew.frontend

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.performAsUser
import fleet.frontend.showAsUser
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.net.HttpClientApi
import io.ktor.client.HttpClient
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.fail
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class WhatsNewPluginTest {
  private val post = BlogpostContent("Fleet 1.45", "https://blog.example/fleet-1-45", "<p>New</p>")

  /** A client that no request may reach. */
  private val noRequests = object : HttpClientApi {
    // fail throws, so any request ends the test with this message.
    override fun httpClient(): HttpClient = fail("a request was made")
  }

  /** Runs [f] with a local storage of its own whose What's New cache holds [cached]. */
  private fun <T> withCache(cached: String?, f: suspend () -> T): T = runBlocking {
    // Each call gets a new file in a new temporary folder, so no two tests share a cache.
    val storage = LocalStorage(LocalStorage.Storage(Files.createTempDirectory("whats-new").resolve("local-storage.json")))
    // The whole cache is one JSON string under the What's New key; null leaves it unset.
    cached?.let { storage.global.putString(LocalStorageKey("whats-new", "1"), it) }
    // Both the storage and the client go into the coroutine context, where the code under test
    // looks them up.
    withContext(storage + noRequests) { f() }
  }

  @Test
  fun `show-whats-new with no post to be had opens the view with only its preview tab`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(WhatsNewPlugin())
      // Runs show-whats-new in a new window and returns what is shown as text.
      val shown = host.performAsUser(change { new(WindowEntity) }, "show-whats-new", emptyList())
      assertContains(shown, "opened What's New\n")
      assertContains(shown, "Tab \"Preview Content\"")
      // The regular tab does not appear when there is no post.
      assertFalse("Regular What's New" in shown)
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `the What's New view opens from the view list with its preview tab`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(WhatsNewPlugin())
      assertContains(host.showAsUser(change { new(WindowEntity) }, "What's New", null), "Tab \"Preview Content\"")
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `a post cached for the version is given without a request`() {
    val cache = """{"1.44":{"title":"old","url":"u","content":"c"},"1.45":{"title":"Fleet 1.45","url":"https://blog.example/fleet-1-45","content":"<p>New</p>"}}"""
    // The cache maps versions to posts; the 1.45 entry is found, so the result is the post paired
    // with true, and noRequests would have thrown on any fetch.
    assertEquals(post to true, withCache(cache) { getWhatsNewContentWithCaching("1.45") })
  }

  @Test
  fun `an unreadable cache counts as empty`() {
    // Cache text that is not JSON gives a null post paired with false rather than an exception.
    assertEquals(null to false, withCache("{not json") { getWhatsNewContentWithCaching("0.0") })
  }
}
