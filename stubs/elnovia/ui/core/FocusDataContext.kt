// Stand-in for the host UI toolkit's core: what an element puts into the action context while it has the focus.
package elnovia.ui.core

import elnovia.model.ActionContext
import elnovia.model.UniqueDataKey

class FocusDataContext(var actionContext: ActionContext = ActionContext()) {
  fun <T> put(key: UniqueDataKey<T>, value: T) {
    actionContext = actionContext.put(key, value)
  }

  /** The editor that has the focus, kept under the frontend's editor key. */
  var editorEntity: fleet.common.document.EditorEntity?
    get() = actionContext[fleet.frontend.actions.FleetDataKeys.editorEntity]
    set(value) {
      if (value != null) put(fleet.frontend.actions.FleetDataKeys.editorEntity, value)
    }

  /** Answers [trigger] with [perform] while the element has the focus; kept in the context under [focusActions]. */
  fun action(trigger: elnovia.model.Trigger, perform: () -> Unit) = put(focusActions, trigger to perform)

  companion object {
    val focusActions = UniqueDataKey<Pair<elnovia.model.Trigger, () -> Unit>>("focusActions")
  }
}
