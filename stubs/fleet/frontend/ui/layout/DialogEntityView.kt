// Stand-in for the host's frontend layout: a dialog laid out by the renderer contributed for its kind.
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.get
import elnovia.ElnoviaContext
import fleet.frontend.DialogRenderer
import fleet.frontend.layout.DialogEntity
import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.ContributionRegistry

@Suppress("UNCHECKED_CAST")
fun ElnoviaContext.dialogEntityView(dialog: DialogEntity<*>) {
  val keyId = dialog[DialogEntity.keyAttr]?.id ?: dialog.keyId
  val renderer = ContributionRegistry.all("dialog").lastOrNull { it.name == keyId }?.value as DialogRenderer<Entity>?
  layout("Dialog", keyId) { renderer?.renderer?.invoke(this, dialog as DialogEntity<Entity>, RenderOptions()) }
}
