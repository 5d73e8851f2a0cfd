/*
 * Coordinates accepting, rejecting and undoing AI-produced file patches for a whole session, a
 * single file or a text fragment. Each entry point runs inside withPatchingProgress, which waits
 * for a precondition, creates a status-bar progress entity and deletes it when the block finishes
 * or throws. Inside, an entry point usually navigates to the affected files and suspends until a
 * matching check object reports readiness. It then skips the work if the patch is already in the
 * target state, applies a database change and calls clearOnAllAcceptedRejected on the session.
 * Session-wide actions start one coroutine per eligible patch and await them all.
 */
package fleet.ai.frontend.patcher

import andel.editor.substring
import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.RetractableEntity
import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.queueImmediateChange
import fleet.api.BackendProgress
import fleet.api.BackendProgressState
import fleet.api.FileAddress
import fleet.common.SimpleProgressProvider
import fleet.frontend.editor.actions.saveDocument
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

val logger: KLogger = KLoggers.logger(AiPatcher::class)

internal suspend fun patchAcceptAll(session: AiPatchSessionEntity) = withPatchingProgress("Applying Changes") {
  val patches = session.patches
  navigateToPatches(patches)
  // waitForNotNull needs a non-null value, so takeIf turns a false check result into null and
  // keeps waiting until the check returns true.
  waitForNotNull { PatchAcceptAllCheck(patches)().takeIf { it } }
  val toAccept = patches.filter { it.state.canAccept }
  logger.debug {
    """
    |patchAcceptAll
    |session   - ${session.eid}
    |accepted - ${patches.filter { it.state == AiPatchFileState.Accepted }.joinToString(transform = AcceptAllEidFirst)}
    |accepting - ${toAccept.joinToString(transform = AcceptAllEidSecond)}
    """.trimMargin()
  }
  // Patches are accepted concurrently in the progress block's scope. awaitAll rethrows the first
  // failure, so clearOnAllAcceptedRejected runs only if every accept completes.
  toAccept.map { async { accept(it) } }.awaitAll()
  session.clearOnAllAcceptedRejected()
}

internal suspend fun patchAcceptSingle(session: AiPatchSessionEntity, patch: AiPatchEntity, producer: AiPatchSourceEntity? = null) = withPatchingProgress("Applying Changes") {
  logger.debug { "patchAcceptSingle AiPatchEntity(${patch.eid})" }
  navigateToFile(patch.address, focus = true)
  waitForNotNull { PatchAcceptSingleCheck(patch)() }
  // Returning from the lambda ends only the progress block, and the finally in
  // withPatchingProgress still removes the progress entity.
  if (patch.state == AiPatchFileState.Accepted) return@withPatchingProgress
  accept(patch, producer)
  session.clearOnAllAcceptedRejected()
}


/**
 * Unlike the single-file actions, fragment actions take the session from the patch's chat and do
 * not navigate to the file.
 */
internal suspend fun patchAcceptFragment(patch: AiPatchEntity, appliedTextRange: TextRange, acceptedTextRange: TextRange) {
  withPatchingProgress("Applying Changes") {
    val session = patch.chat.patchSession
    logger.debug {
      "patchAcceptFragment AiPatchEntity(${patch.eid}) textRange: $acceptedTextRange"
    }
    waitForNotNull { PatchAcceptFragmentCheck(patch)() }
    if (patch.state == AiPatchFileState.Accepted) return@withPatchingProgress
    acceptFragment(patch, appliedTextRange, acceptedTextRange)
    session.clearOnAllAcceptedRejected()
  }
}

internal suspend fun patchRejectFragment(patch: AiPatchEntity, patchedTextRange: TextRange, rejectedTextRange: TextRange) {
  withPatchingProgress("Applying Changes") {
    val session = patch.chat.patchSession
    logger.debug {
      "patchRejectFragment AiPatchEntity(${patch.eid}) textRange: $rejectedTextRange"
    }
    waitForNotNull { PatchRejectFragmentCheck(patch)() }
    if (patch.state == AiPatchFileState.Rejected) return@withPatchingProgress
    rejectFragment(patch, patchedTextRange, rejectedTextRange)
    session.clearOnAllAcceptedRejected()
  }
}

internal suspend fun patchRejectSingle(session: AiPatchSessionEntity, patch: AiPatchEntity, oldText: Text? = null): Unit = withPatchingProgress("Rejecting Changes") {
  logger.debug {
    "patchRejectSingle AiPatchEntity(${patch.eid})"
  }
  if (patch.fileType != AiPatchFileType.Deleted) {
    navigateToFile(patch.address, focus = true)
  }
  waitForNotNull { PatchRejectSingleCheck(patch)() }

  // With no explicit text, the base text of the earliest source by time is restored. A patch with
  // no sources, or whose earliest source has no base text, throws.
  val textToRestore = oldText ?: run {
    val oldestSource = patch.sources.minByOrNull { it.time }
    oldestSource?.baseText ?: throw IllegalArgumentException("Can't find text to restore")
  }

  if (patch.state != AiPatchFileState.Rejected) {
    reject(patch, textToRestore)
    session.clearOnAllAcceptedRejected()
  }

  // Empty restored text is treated as a file that did not exist before the patch, so the file is
  // deleted. This check runs even when the patch was already rejected.
  if (textToRestore.charCount == 0) {
    // this was a new file
    deleteFile(patch.address)
  }
}

/**
 * A patch for a deleted file first recreates the file with textToRestore, then records the
 * rejected state in a shared change. Any other patch rewrites its document to textToRestore and
 * saves it.
 */
internal suspend fun reject(patch: AiPatchEntity, textToRestore: Text) {
  if (patch.fileType == AiPatchFileType.Deleted) {
    restoreFile(patch.address, textToRestore)
    // The explicit return makes the shared block return Unit, not the result of RejectPatchState.
    change { shared { RejectPatchState(patch, textToRestore)(this); return@shared } }
  } else {
    patch.withDocument { document ->
      change { RejectDocumentChange(document, textToRestore, patch)(this) }
      saveDocument(document)
    }
  }
}

internal suspend fun accept(patch: AiPatchEntity, producer: AiPatchSourceEntity? = null) {
  // Throws when no producer is given and the patch has no sources. Otherwise the latest source by
  // time is picked.
  val source = producer
               ?: patch.sources.maxByOrNull { it.time }
               ?: throw IllegalArgumentException("Can't find what to accept")
  when (patch.state) {
    AiPatchFileState.Accepted -> {
      // do nothing
    }
    // Every state except Accepted leads to setAccepted, which receives the producer argument as
    // given and so may receive null.
    AiPatchFileState.Patched -> setAccepted(patch, producer)
    else -> setAccepted(patch, producer)
  }
}

private suspend fun acceptFragment(patch: AiPatchEntity, appliedTextRange: TextRange, acceptedTextRange: TextRange) {
  patch.withDocument { document ->
    val appliedText = document.text.substring(acceptedTextRange)
    change { AcceptFragmentChange(patch, patch, appliedTextRange, appliedText)(this) }
  }
}

private suspend fun rejectFragment(patch: AiPatchEntity, patchedTextRange: TextRange, rejectedTextRange: TextRange) {
  patch.withDocument { document ->
    change { RejectFragmentChange(document, rejectedTextRange, patch, patch, patchedTextRange)(this) }
  }
}

private suspend fun setAccepted(patch: AiPatchEntity, producer: AiPatchSourceEntity?) {
  // A null producer, or a producer that is the patch's only source, counts as the last producer.
  // For example, with sources a and b and producer a, isLastProducer is false.
  val isLastProducer = producer == null || patch.sources.singleOrNull() == producer
  val textPatched = patch.textWithAllChunksApplied
  change { shared { AcceptSetAccepted(patch, isLastProducer, textPatched)(this); return@shared } }
  // Only patches for deleted files go on to remove the file once accepted.
  if (patch.fileType != AiPatchFileType.Deleted) return
  deleteFile(patch.address)
}

/**
 * Returns a retraction callback that queues an immediate change restoring each address and text
 * pair. The debug log lists only the non-null addresses.
 */
fun rejectAllOnRetract(toRestore: Collection<Pair<FileAddress?, Text?>>): RetractableEntity.Callback {
  logger.debug { "rejectAllOnRetract ${toRestore.mapNotNull { it.first }}" }
  return RetractableEntity.Callback {
    queueImmediateChange {
      RejectAllOnRetractChange(toRestore)(this)
    }
  }
}

internal suspend fun patchRejectAll(session: AiPatchSessionEntity) = withPatchingProgress("Rejecting Changes") {
  val patches = session.patches
  navigateToPatches(patches)
  waitForNotNull { PatchRejectAllCheck(patches)().takeIf { it } }
  val toReject = patches.filter { it.state.canReject }
  logger.debug {
    """
    |patchRejectAll
    |session   - ${session.eid}
    |rejected - ${patches.filter { it.state == AiPatchFileState.Rejected }.joinToString(transform = RejectAllEidFirst)}
    |rejecting - ${toReject.joinToString(transform = RejectAllEidSecond)}
    """.trimMargin()
  }
  // Each eligible patch runs its reject job concurrently, and awaitAll waits for all of them
  // before the session is cleared.
  toReject.map { patch -> async { RejectAllPatchJob(patch)(this) } }.awaitAll()
  session.clearOnAllAcceptedRejected()
}

internal suspend fun patchUndoSingle(session: AiPatchSessionEntity, patch: AiPatchEntity, source: AiPatchSourceEntity? = null) {
  // Accepted and AcceptedPartially patches show "Reverting Changes", and every other state shows
  // "Applying Changes". The require below then rejects AcceptedPartially anyway.
  withPatchingProgress(if (patch.state in listOf(AiPatchFileState.Accepted, AiPatchFileState.AcceptedPartially)) "Reverting Changes" else "Applying Changes") {
    logger.debug { "patchUndoSingle AiPatchEntity(${patch.eid})" }
    navigateToFile(patch.address, focus = true)
    // Undo is only allowed from Accepted, Rejected or Error.
    require(patch.state in listOf(AiPatchFileState.Accepted, AiPatchFileState.Rejected, AiPatchFileState.Error)) { "Unexpected state ${patch.state}" }
    // Without an explicit source, the earliest source by time is undone, and its base text becomes
    // the text to restore.
    val producerToUndo = source ?: patch.sources.minByOrNull { it.time }
    val textToRestore = producerToUndo?.baseText ?: throw IllegalArgumentException("Can't find text to restore")
    patch.withDocument { document ->
      undoSingleDocument(document, patch, textToRestore, producerToUndo, session)
    }
  }
}

/**
 * Shows progress in the status bar while the block runs
 */
private suspend fun withPatchingProgress(title: String, block: suspend CoroutineScope.() -> Unit) {
  waitForNotNull { PatchingProgressCheck() }
  // The progress entity is created in its own change before the block starts, so it exists for the
  // whole duration of withEntities.
  val progress = change {
    SimpleProgressProvider.new(
      BackendProgress(
        AiPatcher.patchingProgressId,
        title.ellipsise(),
        "",
        "",
        BackendProgressState.RUNNING,
        false,
        true,
        null,
      )
    )
  }
  try {
    withEntities(progress) {
      block()
    }
  }
  finally {
    // Placing the deletion in finally removes the progress both when the block completes and when
    // it throws.
    queueImmediateChange { delete(progress) }
  }
}
