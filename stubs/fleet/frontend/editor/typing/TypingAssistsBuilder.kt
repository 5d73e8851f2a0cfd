// Stand-in for the host editor's typing assists (fleet.frontend.editor.typing.TypingAssistsBuilder): a language's assists, in the order they are tried.
package fleet.frontend.editor.typing

import andel.editor.TransientEditor
import elnovia.model.Propagate

class TypingAssistsBuilder {
  /** One assist; [enter], where given, is what Enter inserts after the text before the caret, or null where it does not apply. */
  class TypingAssist(val name: String, val enter: ((textBeforeCaret: CharSequence) -> String?)? = null)

  private val list = ArrayList<TypingAssist>()
  val assists: List<TypingAssist> get() = list

  fun add(assist: TypingAssist) {
    list.add(assist)
  }

  private val enterHandlers = ArrayList<suspend TransientEditor.() -> Propagate>()

  /** Adds the Enter assist [name], whose handler [body] gives. */
  fun enter(name: String, body: EnterAssistBuilder.() -> Unit) {
    add(TypingAssist(name))
    enterHandlers.add(EnterAssistBuilder().apply(body).handler)
  }

  /** Runs the Enter assists' handlers in [editor], in order, until one stops the Enter; whether one did. */
  suspend fun performEnter(editor: TransientEditor): Boolean = enterHandlers.any { editor.it() == Propagate.STOP }

  /** What the first Enter assist that applies inserts; null where none does. */
  fun enter(textBeforeCaret: CharSequence): String? = list.firstNotNullOfOrNull { it.enter?.invoke(textBeforeCaret) }
}
