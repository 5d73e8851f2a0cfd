/*
 * Tests of the web app preview plug-in, run with a plug-in host and no signed-in user. They cover
 * five cases: the load action opens a preview of a local page that fails, and a failed error
 * description changes what the preview shows. Media permissions depend on the page's origin, each
 * fix link in a description sends its own fix, and the chat tool reports a failing page.
 * withPlugin snapshots entity ids and shown views, then removes what the test added.
 */
package fleet.ai.webApp.frontend

import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import com.jetbrains.rhizomedb.DB
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import com.jetbrains.rhizomedb.delete
import elnovia.ViewRecorder
import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.ai.webApp.frontend.render.createFixActionsForLinks
import fleet.ai.webApp.frontend.render.linkTextStyle
import fleet.ai.webApp.frontend.tools.ChatOpenWebAppTool
import fleet.authentication.AuthenticationPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.shownViews
import fleet.frontend.performAsUser
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import java.io.IOException
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.cef.callback.CefMediaAccessCallback

class AiWebAppPreviewPluginTest {
  /** Loads the plug-ins, runs [f] with their host, then stops them and drops every entity and view made meanwhile. */
  private fun withPlugin(f: suspend (PluginHost) -> Unit) = runBlocking {
    val before = DB.current.describeAll().keys
    val viewsBefore = shownViews.toList()
    val host = PluginHost()
    try {
      // As in the start, the sign-in plug-in is loaded too: no one is signed in.
      host.load(AuthenticationPlugin())
      host.load(AiWebAppPreviewPlugin())
      f(host)
    }
    finally {
      host.stop()
      shownViews.retainAll(viewsBefore)
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `web-page-load opens a localhost preview whose page fails to load`() = withPlugin { host ->
    val shown = host.performAsUser(change { new(WindowEntity) }, WebAppPreviewActions.Load.id, emptyList())
    assertContains(shown, "opened WebAppPreview")
    val preview = WebAppPreviewEntity.single()
    assertTrue(preview.location.url.startsWith("http://localhost"), preview.location.url)
    // The page fails to load, so the state is Error and the error text names the url.
    assertEquals(WebPageState.Error, preview.state)
    assertContains(preview.error, "Failed to load http://localhost")
  }

  @Test
  fun `a failed error description shows its heading and Reload Page in the preview`() = withPlugin { host ->
    host.performAsUser(change { new(WindowEntity) }, WebAppPreviewActions.Load.id, emptyList())
    val preview = WebAppPreviewEntity.single()
    // Laid out afresh, as a window that shows the preview now.
    val shown = shownViews.last { it.typeId == WebAppViewType.id }
    val pluginScope = host.plugins.last().pluginScope
    // Records the preview's content with the plug-in scope supplied as a composition local, then
    // prints the tree so it can be searched as text.
    fun layout() = ViewRecorder.record(locals = mapOf(LocalPluginScope to pluginScope), content = shown.renderer.content).printTree()
    // Not signed in, the description request waits for a cloud configuration: the raw error shows, no reload yet.
    assertEquals("", preview.description)
    assertContains(layout(), "Failed to load http://localhost")
    assertFalse("Reload Page" in layout())
    // Where the request fails, as one to no service does: its catch, then its completion.
    DescriptionErrorCollector(preview)(FlowCollector { }, IOException("no AI service"))
    change { ClearDescriptionJob(preview)(this) }
    // The description becomes a markdown heading naming the failure, and the layout then offers
    // Reload Page.
    assertEquals("# Failed to get error description", preview.description)
    val view = layout()
    assertContains(view, "Failed to get error description")
    assertContains(view, "Reload Page")
  }

  @Test
  fun `the camera and microphone are granted to the locally run app and denied to another origin`() = withPlugin { host ->
    host.performAsUser(change { new(WindowEntity) }, WebAppPreviewActions.Load.id, emptyList())
    // The handler is built for the one preview that the load action created.
    val handler = createPermissionHandler(host.plugins.last().pluginScope, WebAppPreviewEntity.single())
    fun answer(url: String): String {
      var answered = "none"
      // The callback records the mask the request is continued with, or "denied" on cancel; the
      // request passes 3, with null for browser and frame.
      handler.onRequestMediaAccessPermission(null, null, url, 3, object : CefMediaAccessCallback {
        override fun Continue(allowedPermissions: Int) { answered = "granted $allowedPermissions" }
        override fun Cancel() { answered = "denied" }
      })
      return answered
    }
    // Both local addresses get the whole requested mask back; the other origin is cancelled.
    assertEquals("granted 3", answer("http://localhost:3000/"))
    assertEquals("granted 3", answer("http://127.0.0.1:8080/"))
    assertEquals("denied", answer("https://example.org/"))
  }

  @Test
  fun `each fix link of an error description sends its own fix, one without text reads Apply, and other links are no fixes`() {
    // Eleven numbered steps, each ending in a fix link to its own number, the first with empty
    // link text, followed by a final link to an ordinary https page.
    val description = (1..11).joinToString("\n") { "$it. Do step $it. [${if (it == 1) "" else "Fix"}](fix://$it)" } + "\nSee [the guide](https://example.org/v2)."
    val fixes = mutableListOf<String>()
    lateinit var text: AnnotatedString
    ViewRecorder.record {
      text = markdownToAnnotatedString(description) { node ->
        createFixActionsForLinks(node, description, linkTextStyle()) { fixes += it.fixText }
      }
    }
    assertContains(text.text, "1. Do step 1. Apply")
    // Clicks every clickable link; the https link must add nothing, so fixes holds exactly the
    // eleven step texts in order.
    text.annotations.mapNotNull { it.second as? LinkAnnotation.Clickable }.forEach { it.linkInteractionListener!!(it) }
    assertEquals((1..11).map { "Do step $it." }, fixes)
  }

  @Test
  fun `the open-web-page tool answers with the error of a page that fails to load`() = withPlugin {
    // Port 1 on the local host, where the test expects no server; the call is bounded to 30
    // seconds.
    val answer = withTimeout(30_000) { ChatOpenWebAppTool.evaluate(ChatOpenWebAppTool.Arguments("http://localhost:1"), null) }
    val result = (answer as TasksChatFunctionResponseMessage).result
    assertTrue(result.startsWith("Error while opening web page:\n"), result)
  }
}
