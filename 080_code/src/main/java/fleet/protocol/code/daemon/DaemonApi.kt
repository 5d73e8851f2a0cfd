package fleet.protocol.code.daemon

import andel.operation.Operation
import andel.operation.compose

import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.VersionedOperation

/**
 * Dialogs match when title and message are equal and each setting here matches the setting at the
 * same index in other. Extra settings in other are ignored, so the check is not symmetric.
 */
fun fleet.protocol.code.daemon.DaemonApi.DialogInfo.sameDialogAs(other: fleet.protocol.code.daemon.DaemonApi.DialogInfo): Boolean {
    if (title != other.title) {
        return false
    }
    if (message != other.message) {
        return false
    }
    // For example, 2 settings here against 3 in other can match, but 3 here against 2 there
    // cannot.
    return settings.indices.all { i ->
        i < other.settings.size && settings[i].sameSettingAs(other.settings[i])
    }
}

fun DaemonApi.DialogSetting.sameSettingAs(other: DaemonApi.DialogSetting): Boolean {
    if (this::class != other::class) {
        return false
    }
    // Only SideChoice compares its contents. Every other kind of setting is compared by name
    // alone.
    return when (this) {
        // side choices are compared by their set of choices, regardless of order
        is DaemonApi.DialogSetting.SideChoice -> choices.toSet() == (other as DaemonApi.DialogSetting.SideChoice).choices.toSet()
        else -> name == other.name
    }
}

/**
 * Null when the response holds no ApplyDiffAction.
 */
fun fleet.protocol.code.daemon.DaemonApi.QuickFixResponse.findFirstApplyDiffAction(): fleet.protocol.code.daemon.DaemonApi.ApplyDiffAction? =
    actions.filterIsInstance<fleet.protocol.code.daemon.DaemonApi.ApplyDiffAction>().firstOrNull()

fun fleet.protocol.code.daemon.DaemonApi.QuickFixResponse.findAllApplyDiffActions(): List<fleet.protocol.code.daemon.DaemonApi.ApplyDiffAction> =
    actions.filterIsInstance<fleet.protocol.code.daemon.DaemonApi.ApplyDiffAction>()

/**
 * Diffs are folded in list order, and an empty list gives an empty GlobalDiff. For added, removed
 * or moved files, a later entry for the same id overwrites an earlier one. Operations on the same
 * file or document are composed earlier-then-later.
 */
fun List<GlobalDiff>.mergeDiffs(): GlobalDiff {
    val addedFiles = mutableMapOf<FileId, String>()
    val removedFiles = mutableMapOf<FileId, String>()
    val movedFiles = mutableMapOf<FileId, String>()
    val changedFiles = mutableMapOf<FileId, Operation>()
    val changedDocuments = mutableMapOf<Id, VersionedOperation>()
    for (effect in this) {
        addedFiles.putAll(effect.addedFiles)
        removedFiles.putAll(effect.removedFiles)
        movedFiles.putAll(effect.movedFiles)
        effect.changedFiles.forEach { (fileId, op) ->
            val existingOp = changedFiles[fileId]
            if (existingOp != null) {
                changedFiles[fileId] = existingOp.compose(op)
            } else {
                changedFiles[fileId] = op
            }
        }
        effect.changedDocuments.forEach { (docId, versionedOp) ->
            val existingOp = changedDocuments[docId]
            if (existingOp != null) {
                // Keeps the larger timestamp, so 5 then 3 gives 5. The operations still compose in
                // list order.
                changedDocuments[docId] = VersionedOperation(timestamp = maxOf(existingOp.timestamp, versionedOp.timestamp),
                                                             operation = existingOp.operation.compose(versionedOp.operation))
            } else {
                changedDocuments[docId] = versionedOp
            }
        }
    }
    return GlobalDiff(addedFiles = addedFiles,
                      removedFiles = removedFiles,
                      movedFiles = movedFiles,
                      changedFiles = changedFiles,
                      changedDocuments = changedDocuments)
}
