/*
 * Database change that hands the undo of one patch, with the text to restore and its session, to
 * UndoPatchShared in the shared scope.
 */
package fleet.ai.frontend.patcher

import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope

import fleet.kernel.shared

private class UndoPatchChange(
    private val patch: AiPatchEntity, private val textToRestore: Text, private val session: AiPatchSessionEntity
) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        change.shared(UndoPatchShared(patch = patch, textToRestore = textToRestore, session = session))
    }
}
