package fleet.ai.frontend.actions

import andel.text.Text
import elnovia.model.ActionContext
import elnovia.model.performAction
import fleet.ai.frontend.AiPlugin
import fleet.ai.frontend.auth.AiAuthErrorDialogKey
import fleet.authentication.AuthenticationActionId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.shownDialogs
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class ExplainSelectedCodeTest {
  @Test
  fun `signed out, explaining code is disabled, and running it shows the sign-in error`() = runBlocking {
    val pluginScope = PluginScope(AiPlugin, Dispatchers.Default)
    val (document, editor, window) = change {
      val document = new(DocumentEntity) { it[DocumentEntity.textAttr] = Text.fromString("fun main() = 42") }
      Triple(document, new(EditorEntity) { it[EditorEntity.documentAttr] = document }, new(WindowEntity))
    }
    try {
      val context = ActionContext().put(FleetDataKeys.editorEntity, editor).put(FleetDataKeys.window, window)
      assertFalse(performAction(context, explainSelectedCode(pluginScope)))
      explainSelectedCodeActionRun(pluginScope, editor, window).await()
      val dialog = shownDialogs(AiAuthErrorDialogKey).single()
      assertEquals(AuthenticationActionId.JBALogIn, dialog.userEntity.error.fix?.trigger)
      change { delete(dialog) }
    }
    finally {
      change { delete(editor); delete(document); delete(window) }
    }
  }
}
