/*
 * Change callback that deletes the given toolbar entity from the database.
 */
package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.ChangeScope

internal
class ToolbarDelete(
  private val toolbar: AiDiffFragmentToolbar,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(toolbar)
  }
}
