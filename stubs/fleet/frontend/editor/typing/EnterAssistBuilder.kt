// Stand-in for the host editor's typing assists (fleet.frontend.editor.typing): an Enter assist's handler, and whether Enter goes on to the next one.
package fleet.frontend.editor.typing

import andel.editor.TransientEditor
import elnovia.model.Propagate

class EnterAssistBuilder {
  val continuePropagation: Propagate = Propagate.CONTINUE
  val stopPropagation: Propagate = Propagate.STOP

  var handler: suspend TransientEditor.() -> Propagate = { continuePropagation }
    private set

  fun handler(f: suspend TransientEditor.() -> Propagate) {
    handler = f
  }
}
