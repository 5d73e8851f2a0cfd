package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import elnovia.ViewRecorder
import fleet.ai.webApp.frontend.render.renderError
import fleet.ai.webApp.frontend.tools.ChatOpenWebAppTool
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
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class AiWebAppPreviewPluginTest {
  /** Loads the plug-in, runs [f] with it, then stops it and drops every entity and view made meanwhile. */
  private fun withPlugin(f: suspend (PluginHost) -> Unit) = runBlocking {
    val before = DB.current.describeAll().keys
    val viewsBefore = shownViews.toList()
    val host = PluginHost()
    try {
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
  fun `the plug-in contributes the load action, the preview view and its worker`() = withPlugin { host ->
    val contributed = host.plugins.single().contributionScope.contributions.map { "${it.kind}: ${it.name}" }
    for (c in listOf("action: ai/web-page-load", "viewType: WebAppPreview", "worker: ai-web-app-preview-worker")) {
      assertTrue(c in contributed, contributed.toString())
    }
  }

  @Test
  fun `web-page-load opens a localhost preview whose page fails to load`() = withPlugin { host ->
    val shown = host.performAsUser(change { new(WindowEntity) }, WebAppPreviewActions.Load.id, emptyList())
    assertContains(shown, "opened WebAppPreview")
    val preview = WebAppPreviewEntity.single()
    assertTrue(preview.location.url.startsWith("http://localhost"), preview.location.url)
    assertEquals(WebPageState.Error, preview.state)
    assertContains(preview.error, "Failed to load http://localhost")
    assertTrue(preview.browser != null)
  }

  @Test
  fun `a failed error description is shown with Reload Page once its job is over`() = withPlugin { host ->
    host.performAsUser(change { new(WindowEntity) }, WebAppPreviewActions.Load.id, emptyList())
    val preview = WebAppPreviewEntity.single()
    // What the description request does when the request fails.
    DescriptionErrorCollector(preview)(FlowCollector { }, IOException("no AI service"))
    change { ClearDescriptionJob(preview)(this) }
    assertEquals("# Failed to get error description", preview.description)
    val view = ViewRecorder.record(locals = mapOf(LocalPluginScope to host.plugins.single().pluginScope)) { renderError(preview) }.printTree()
    assertContains(view, "Failed to get error description")
    assertContains(view, "Reload Page")
  }

  @Test
  fun `the open-web-page tool answers with the error of a page that fails to load`() = withPlugin {
    val answer = withTimeout(30_000) { ChatOpenWebAppTool.process(ChatOpenWebAppTool.Arguments("http://localhost:1"), null) }
    assertTrue(answer.result.startsWith("Error while opening web page:\n"), answer.result)
  }
}
