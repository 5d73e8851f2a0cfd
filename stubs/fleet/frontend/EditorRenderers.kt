// Stand-in for the host's frontend: contributing how an editor draws the lines between lines for entities of a type (kind "interlineRenderer"), inlays (kind "inlayRenderer") and gutter widgets (kind "gutterWidgetRenderer") of a type.
package fleet.frontend

import andel.editor.Editor
import com.jetbrains.rhizomedb.Entity
import elnovia.ElnoviaContext
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KClass

fun <E : Entity> ContributionScope.entityInterlineRenderer(
  type: KClass<E>,
  renderer: ElnoviaContext.(EntityBasedInterline, BoundedOpenMap<Editor, Any>) -> Unit,
) = contribute("interlineRenderer", type.simpleName ?: type.toString(), renderer)

fun <I : Any> ContributionScope.inlayRenderer(type: KClass<I>, renderer: ElnoviaContext.(I) -> Unit) =
  contribute("inlayRenderer", type.simpleName ?: type.toString(), renderer)

/** The renderer gets the widget, the editor it is in and the line it stands at. */
fun <W : Any> ContributionScope.gutterWidgetRenderer(type: KClass<W>, renderer: ElnoviaContext.(W, EditorEntity, Int) -> Unit) =
  contribute("gutterWidgetRenderer", type.simpleName ?: type.toString(), renderer)
