// Stand-in for the host's frontend: how a kind of dialog is made and rendered.
package fleet.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.navigation.RenderOptions

class DialogRenderer<T : Entity>(
  val key: DialogKey<T>,
  val factory: (ChangeScope) -> T?,
  val renderer: (ElnoviaContext, DialogEntity<T>, RenderOptions) -> Unit,
)
