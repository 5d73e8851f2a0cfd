// Stand-in for the host UI toolkit's editor (elnovia.model.components.editor): the model of an editor component, and the states it is in.
package elnovia.model.components.editor

import andel.editor.MutableEditor

class EditorModel(val editor: MutableEditor) {
  /** The states the editor component is in. */
  enum class State { Focused }

  private val states = mutableSetOf<State>()

  fun enterState(state: State) {
    states.add(state)
  }

  fun quitState(state: State) {
    states.remove(state)
  }
}
