// Stand-in for the host's frontend layout: showing a dialog in a window, and the dialogs of a kind shown now.
package fleet.frontend.layout

import elnovia.model.ActionContext

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get
import elnovia.ui.components.DialogFocusPolicy
import fleet.util.EnumSet

fun <T : Entity> ChangeScope.showDialog(
  windowLayout: WindowLayoutEntity?,
  key: DialogKey<T>,
  userEntity: T,
  closeOn: EnumSet<CloseOn>,
  focusPolicy: DialogFocusPolicy,
  onConfirm: suspend ActionContext.() -> ConfirmDialogCommand,
): DialogEntity<T> = new(DialogEntity) {
  it[DialogEntity.keyIdAttr] = key.id
  it[DialogEntity.userEntityAttr] = userEntity
  it[DialogEntity.windowLayoutAttr] = windowLayout
  it[DialogEntity.onConfirmAttr] = onConfirm
} as DialogEntity<T>

@Suppress("UNCHECKED_CAST")
fun <T : Entity> shownDialogs(key: DialogKey<T>): List<DialogEntity<T>> =
  entities(DialogEntity.keyIdAttr, key.id).map { it as DialogEntity<T> }

/** The same for a dialog that closes on its own (no confirm step). */
fun <T : Entity> ChangeScope.showDialog(
  windowLayout: WindowLayoutEntity?,
  key: DialogKey<T>,
  userEntity: T,
  closeOn: EnumSet<CloseOn>,
  focusPolicy: DialogFocusPolicy,
): DialogEntity<T> = showDialog(windowLayout, key, userEntity, closeOn, focusPolicy) { ConfirmDialogCommand.CLOSE }

/** The dialogs of a kind shown in [windowLayout]. */
fun <T : Entity> shownDialogs(key: DialogKey<T>, windowLayout: WindowLayoutEntity?): List<DialogEntity<T>> =
  shownDialogs(key).filter { it[DialogEntity.windowLayoutAttr] == windowLayout }
