// Stand-in for the host's editor: a line drawn between the lines of an editor for an entity; the host's editor makes one for each such entity and hands it to the renderer.
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.Entity

interface EntityBasedInterline {
  val entity: Entity

  /** Takes the line out of the editor. */
  fun remove()
}
