/*
 * Change that empties one markup state's markup list, leaving its timestamp and document text as
 * they are.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

class ClearMarkupState(private val markupState: AiDaemonMarkupState) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change[markupState, AiDaemonMarkupState.markupStateAttr] = emptyList()
  }
}
