// Stand-in for the host's document model: a user's undo log of a document; documents here keep no history, so it has no groups.
package fleet.common.document

import andel.undo.UndoLog
import fleet.common.user.UserEntity

fun DocumentEntity.getUndoLog(user: UserEntity?): UndoLog = UndoLog()
