/*
 * Change that empties one markup state's markup list, with the same effect as ClearMarkupState.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

class ResetMarkupState(private val markupState: AiDaemonMarkupState) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change[markupState, AiDaemonMarkupState.markupStateAttr] = emptyList()
  }
}
