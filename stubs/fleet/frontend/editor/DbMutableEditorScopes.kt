// Stand-in for the host's editor: the change an editor that stands for an editor entity is being edited in.
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB

/** The change that is running, which the edit belongs to. */
val DbMutableEditor.changeScope: ChangeScope get() = DB.current.changeScope()
