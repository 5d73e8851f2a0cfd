/*
 * Tests what the AI actions do when nobody is signed in. They are disabled, refuse to run with
 * only a window, start no chat, and show the sign-in error dialog whose fix triggers the log-in
 * action. The first test builds an editor and a window by hand and calls the action functions
 * directly. The others go through fromTheStart, which loads both plug-ins and runs actions as a
 * user would. Each test records the entity IDs present at the start and, after stopping the host,
 * deletes those added.
 */
package fleet.ai.frontend.actions

import andel.editor.CaretPosition
import andel.text.Text
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import elnovia.model.ActionContext
import elnovia.model.performAction
import fleet.ai.frontend.AiPlugin
import fleet.ai.frontend.api.cloud.obtainGrazieCloudUrlState
import fleet.ai.frontend.auth.AiAuthErrorDialogKey
import fleet.authentication.AuthenticationActionId
import fleet.authentication.AuthenticationPlugin
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.multiCaret
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.shownDialogs
import fleet.frontend.performAsUser
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class ExplainSelectedCodeTest {
  @Test
  fun `signed out, explaining code is disabled, and running it shows the sign-in error`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      // The AI plug-in's scope is built by hand; only the sign-in plug-in is loaded into the host.
      val pluginScope = PluginScope(AiPlugin, Dispatchers.Default)
      val (editor, window) = change {
        val document = new(DocumentEntity) { it[DocumentEntity.textAttr] = Text.fromString("fun main() = 42") }
        new(EditorEntity) { it[EditorEntity.documentAttr] = document } to new(WindowEntity)
      }
      val context = ActionContext().put(FleetDataKeys.editorEntity, editor).put(FleetDataKeys.window, window)
      // performAction returns false because, signed out, the action is not performed in this
      // context.
      assertFalse(performAction(context, explainSelectedCode(pluginScope)))
      // Calls the action's run function directly, bypassing performAction, and awaits it so the
      // dialog is shown before the assertion.
      explainSelectedCodeActionRun(pluginScope, editor, window).await()
      assertEquals(AuthenticationActionId.JBALogIn, shownDialogs(AiAuthErrorDialogKey).single().userEntity.error.fix?.trigger)
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  /** Runs [f] with the sign-in and AI plug-ins loaded, as in the start, and nobody signed in; deletes what was made meanwhile. */
  private fun fromTheStart(f: suspend (PluginHost, WindowEntity) -> Unit) = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      host.load(AiPlugin())
      // The cloud address worker stores its first state before the user acts, as it has in the start.
      obtainGrazieCloudUrlState()
      // The window is created in its own transaction and passed to f together with the host.
      f(host, change { new(WindowEntity) })
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  @Test
  fun `from the start with only a window, the actions that require an editor or more are not performed`() = fromTheStart { host, window ->
    for (id in listOf("ai/ask-about-code", "ai/chat-command", "ai/explain-selected-code", "ai/find-error", "ai/generate-code",
                      "ai/generate-documentation", "ai/generate-unit-tests", "ai/toggle-context-panel", "git.ai.explainCommit",
                      "terminal/copy-shell-script-output", "terminal/open-shell-script-in-terminal", "terminal/toggle-shell-script")) {
      // Each listed action, given only a window and no arguments, is refused with the same
      // message, so none of them runs.
      assertEquals("action $id needs more than a window, and no goto panel asks for it\n", host.performAsUser(window, id, emptyList()))
    }
  }

  @Test
  fun `signed out, actions on a selection make no chat, and generating code shows the sign-in dialog`() = fromTheStart { host, window ->
    val file = File.createTempFile("Main", ".kt").apply { deleteOnExit() }
    file.writeText("package demo\n\nfun main() {\n  val x = 1 / 0\n  println(x)\n}\n")
    val shown = listOf("ai/explain-selected-code", "ai/find-error", "ai/generate-code").map { host.performAsUser(window, it, listOf("$file:3-4")) }
    // Lines 3 and 4 are selected, the caret at the start of line 3.
    assertEquals(CaretPosition(14, 14, 42), EditorEntity.all().last().multiCaret.primaryCaret.position)
    // No result mentions a chat entity, so none of the three actions started a chat; on failure
    // the list itself is the message.
    assertFalse(shown.any { "AiChatEntity" in it }, "$shown")
    // Signed out, explaining is disabled (the project's own check), so it is not performed.
    assertEquals("action ai/explain-selected-code is disabled here\n", shown.first())
    // The generate-code result names the log-in action as the trigger.
    assertContains(shown.last(), "trigger=ActionId(id=log-in-to-JBA)")
    assertEquals(AuthenticationActionId.JBALogIn, shownDialogs(AiAuthErrorDialogKey).single().userEntity.error.fix?.trigger)
  }
}
