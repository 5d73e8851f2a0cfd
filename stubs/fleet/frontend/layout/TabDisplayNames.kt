// Stand-in for the host's frontend layout: the name a tab is shown under: the file it shows, else its view.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.get

val TabEntity.displayName: String
  get() = fileAddress(this)?.path?.name ?: this[TabEntity.viewAttr].let { (it as? Presentable)?.presentableText ?: it.toString() }
