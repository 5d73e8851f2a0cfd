// Stand-in for the host's git frontend: tells for an editor whether git's changed-line marks are hidden in it.
package fleet.git.frontend

import fleet.common.document.EditorEntity

fun interface GitLineStatusesSuppressor {
  fun suppresses(editor: EditorEntity): Boolean
}
