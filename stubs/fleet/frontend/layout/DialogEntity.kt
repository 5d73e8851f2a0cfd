// Stand-in for the host's frontend layout: a dialog shown in a window; deleting it deletes the entity it shows.
package fleet.frontend.layout

import elnovia.model.ActionContext
import fleet.util.EnumSet
import elnovia.ui.components.DialogFocusPolicy
import elnovia.model.ActionId

import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

data class DialogEntity<T : Entity>(override val eid: EID) : Entity {
  val keyId: String by keyIdAttr
  @Suppress("UNCHECKED_CAST")
  val userEntity: T get() = this[userEntityAttr] as T
  val onConfirm: suspend ActionContext.() -> ConfirmDialogCommand by onConfirmAttr

  companion object : EntityType<DialogEntity<*>>(DialogEntity::class, { DialogEntity<Entity>(it) }) {
    val keyIdAttr = requiredValue("key", String.serializer(), Indexing.INDEXED)
    val userEntityAttr = requiredRef<Entity>("userEntity", RefFlags.CASCADE_DELETE)
    val windowLayoutAttr = optionalRef<WindowLayoutEntity>("windowLayout")
    val onConfirmAttr = requiredTransient<suspend ActionContext.() -> ConfirmDialogCommand>("onConfirm")
    val keyAttr = optionalTransient<DialogKey<Entity>>("dialogKey")
    val defaultActionAttr = optionalTransient<ActionId>("defaultAction")
    val closeOnAttr = optionalTransient<EnumSet<CloseOn>>("closeOn")
    val focusPolicyAttr = optionalTransient<DialogFocusPolicy>("focusPolicy")
  }
}
