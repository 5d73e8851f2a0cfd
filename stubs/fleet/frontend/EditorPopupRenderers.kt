// Stand-in for the host's frontend: contributing how an editor draws the popups of an entity type (kind "editorPopupRenderer"); the renderer gets the popup, the plug-in's scope and what closes the popup.
package fleet.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.ElnoviaContext
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

fun <E : Entity> ContributionScope.editorPopupRenderer(type: EntityType<E>, renderer: ElnoviaContext.(E, PluginScope, () -> Unit) -> Unit) =
  contribute("editorPopupRenderer", type.kClass.simpleName ?: type.toString(), renderer)

/** The same, for a renderer that takes the popup alone. */
@JvmName("editorPopupRendererOfPopup")
fun <E : Entity> ContributionScope.editorPopupRenderer(type: EntityType<E>, renderer: ElnoviaContext.(E) -> Unit) =
  editorPopupRenderer(type) { entity, _, _ -> renderer(entity) }
