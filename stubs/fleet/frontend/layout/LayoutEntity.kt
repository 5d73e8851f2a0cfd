// Stand-in for the host's frontend layout: a part of a window's layout, under its parent part.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin

interface LayoutEntity : Entity {
  /** Whether the part has the keyboard focus: the headless stand-in gives it to none. */
  val isFocused: Boolean get() = false

  companion object : Mixin<LayoutEntity>(LayoutEntity::class) {
    val parentAttr = requiredRef<LayoutEntity>("parent")
  }
}
