// Stand-in for the host's frontend: contributing how a kind of dialog is made and rendered (kind "dialog").
package fleet.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.ContributionScope

/**
 * The entity a dialog shows is made by [setup] (a function of the change, in either form), and the dialog is
 * rendered by [renderer] in the view's context.
 */
fun <T : Entity> ContributionScope.dialogRenderer(
  key: DialogKey<T>,
  setup: ChangeScope.() -> T?,
  renderer: ElnoviaContext.(DialogEntity<T>, RenderOptions) -> Unit,
) = contribute("dialog", key.id, DialogRenderer(key, factory = { it.setup() }, renderer = { context, dialog, options -> context.renderer(dialog, options) }))

/** The same for a dialog whose entity its caller makes. */
fun <T : Entity> ContributionScope.dialogRenderer(
  key: DialogKey<T>,
  renderer: ElnoviaContext.(DialogEntity<T>, RenderOptions) -> Unit,
) = dialogRenderer(key, { null }, renderer)
