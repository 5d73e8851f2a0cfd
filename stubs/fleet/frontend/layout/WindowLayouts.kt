// Stand-in for the host's frontend layout: the layout of a window (the stand-in host lays a window out when first asked), the focused window.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.entity

fun WindowEntity.layout(): WindowLayoutEntity =
  entity(WindowLayoutEntity.windowAttr, this) ?: DB.current.change(object : ChangeScope() {}) {
    new(WindowLayoutEntity) { it[WindowLayoutEntity.windowAttr] = this@layout }
      .also { layout -> new(WindowHeaderEntity) { it[LayoutEntity.parentAttr] = layout } }
  }

/** The layout of the window, where the caller holds one that may be missing: none is an error. */
@JvmName("layoutOfNullable")
fun WindowEntity?.layout(): WindowLayoutEntity = checkNotNull(this) { "no window is open" }.layout()

fun lastFocusedWindowOrNull(): WindowEntity? = lastFocusedWindow()

fun lastFocusedWindowLayout(): WindowLayoutEntity? = lastFocusedWindow()?.layout()
