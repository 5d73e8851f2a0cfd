package fleet.ai.frontend.editor

import fleet.util.UID

/** Keys the undo group that the edits of one AI generation are undone in together: one key per session or prompt. */
data class AiUndoGroupKey(val key: String) {
  constructor(session: UID) : this("session:$session")

  constructor(id: Long) : this("prompt:$id")
}
