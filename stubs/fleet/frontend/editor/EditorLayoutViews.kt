// Stand-in for the host's frontend editor: the view entity that shows an editor layout.
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity

/** The view that shows the layout: the stand-in shows an editor layout as its own view. */
fun EditorLayoutEntity.ownerViewEntity(): Entity? = this
