package fleet.plugins.devkit.frontend

import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.frontend.actions.InternalAction
import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.change
import java.awt.Robot
import java.awt.event.KeyEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import elnovia.model.sagaAction

/** How many edits or key strokes each stress action makes, one every [STRESS_PAUSE_MS]. */
private const val STRESS_STEPS = 1000
private const val STRESS_PAUSE_MS = 10L

/** The document of the editor laid out last, or null where no editor is open. */
private fun lastEditorDocument(): DocumentEntity? = EditorLayoutEntity.all().lastOrNull()?.document

private suspend fun DocumentEntity.edit(f: (String) -> String) {
  change { this@edit[DocumentEntity.textAttr] = Text.fromString(f(text.asString())) }
}

/** Inserts and removes a line at the start of the document again and again, so its whole text is highlighted anew each time. */
internal val stressHighlightingAction = InternalAction(InternalActionId.StressHighlighting.id, "Stress Highlighting", perform = sagaAction {
  val document = lastEditorDocument() ?: return@sagaAction null
  repeat(STRESS_STEPS) {
    document.edit { "\n$it" }
    document.edit { it.removePrefix("\n") }
    delay(STRESS_PAUSE_MS)
  }
})

/** Appends one character at a time to the document of the last editor, as fast typing would. */
internal val stressTypingAction = InternalAction(InternalActionId.StressTyping.id, "Stress Typing", perform = sagaAction {
  val document = lastEditorDocument() ?: return@sagaAction null
  repeat(STRESS_STEPS) {
    document.edit { "${it}a" }
    delay(STRESS_PAUSE_MS)
  }
})

/** Types through the system's keyboard events, into whatever has the focus. */
internal val stressTypingWithRobotAction = InternalAction(InternalActionId.StressTypingWithRobot.id, "Stress Typing with Robot", perform = sagaAction {
  withContext(Dispatchers.IO) {
    val robot = Robot()
    repeat(STRESS_STEPS) {
      robot.keyPress(KeyEvent.VK_A)
      robot.keyRelease(KeyEvent.VK_A)
      robot.delay(STRESS_PAUSE_MS.toInt())
    }
  }
})
