// Stand-in for the host's navigation: a view opened on screen; laying it out records it instead of drawing it.
package fleet.frontend.navigation

import elnovia.ViewNode
import elnovia.ViewRecorder
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope

class ShownView<T>(val typeId: String, val view: View<T>, val location: T, private val pluginScope: PluginScope) {
  val renderer: Renderer = ViewBuilder<T>().let { builder -> view.build(builder, ViewHandle(location)) }
  private val slots = ViewRecorder.Slots()

  /** The entity the view shows: its location where that is an entity (the stand-in's views hold no other). */
  val userEntity: com.jetbrains.rhizomedb.Entity? get() = location as? com.jetbrains.rhizomedb.Entity

  /** The panel or tab group that shows the view, where whoever shows it says so. */
  var parent: com.jetbrains.rhizomedb.Entity? = null

  /** This view while it is still shown, else null. */
  fun takeIfExists(): ShownView<T>? = takeIf { it in shownViews }

  /** Whether the view is still shown. */
  fun exists(): Boolean = this in shownViews

  /** Lays the view out once, in the scope of the plug-in that contributed its type. */
  fun render(): ViewNode = ViewRecorder.record(slots, mapOf(localPluginScope to pluginScope), renderer.content)

  companion object {
    /** Finds the shown views by the entity they show. */
    val userEntityAttr: UserEntityLookup = UserEntityLookup

    /** Finds the shown views by their type. */
    val viewTypeAttr: ViewTypeLookup = ViewTypeLookup

    /** The views shown. */
    fun all(): List<ShownView<*>> = shownViews.toList()
  }

  /** Finds the shown views by their type. */
  object ViewTypeLookup {
    fun entities(type: ViewTypeEntity): List<ShownView<*>> = shownViews.filter { it.typeId == type.id }
  }

  object UserEntityLookup {
    fun entities(userEntity: com.jetbrains.rhizomedb.Entity): List<ShownView<*>> = shownViews.filter { it.userEntity == userEntity }
  }
}
