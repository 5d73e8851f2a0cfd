// Stand-in for the host's frontend layout: the window layout a part of a window is laid out in, by its parents.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.DB

/** The layout this part sits in; null where it is in none. */
fun LayoutEntity.windowLayout(): WindowLayoutEntity? {
  var part: LayoutEntity? = this
  while (part != null && part !is WindowLayoutEntity) part = DB.current.value(part.eid, LayoutEntity.parentAttr) as LayoutEntity?
  return part as WindowLayoutEntity?
}
