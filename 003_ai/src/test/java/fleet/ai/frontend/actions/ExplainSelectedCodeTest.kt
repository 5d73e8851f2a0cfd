package fleet.ai.frontend.actions

import andel.text.Text
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import elnovia.model.ActionContext
import elnovia.model.performAction
import fleet.ai.frontend.AiPlugin
import fleet.ai.frontend.auth.AiAuthErrorDialogKey
import fleet.authentication.AuthenticationActionId
import fleet.authentication.AuthenticationPlugin
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.shownDialogs
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class ExplainSelectedCodeTest {
  @Test
  fun `signed out, explaining code is disabled, and running it shows the sign-in error`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      val pluginScope = PluginScope(AiPlugin, Dispatchers.Default)
      val (editor, window) = change {
        val document = new(DocumentEntity) { it[DocumentEntity.textAttr] = Text.fromString("fun main() = 42") }
        new(EditorEntity) { it[EditorEntity.documentAttr] = document } to new(WindowEntity)
      }
      val context = ActionContext().put(FleetDataKeys.editorEntity, editor).put(FleetDataKeys.window, window)
      assertFalse(performAction(context, explainSelectedCode(pluginScope)))
      explainSelectedCodeActionRun(pluginScope, editor, window).await()
      assertEquals(AuthenticationActionId.JBALogIn, shownDialogs(AiAuthErrorDialogKey).single().userEntity.error.fix?.trigger)
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
