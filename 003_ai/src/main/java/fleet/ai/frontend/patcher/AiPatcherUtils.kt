/*
 * Helpers for applying AI patches: they convert patch lines between indentation styles, detect
 * lines elided with ellipsis markers, and give overflow-checked range bounds. They also open
 * patched files in the editor, report whether a patch is being applied, and create, delete or
 * restore files inside named undo commands. Create and delete do nothing when the file is already
 * present or already absent.
 */
package fleet.ai.frontend.patcher

import andel.text.Text
import andel.text.TextLines
import andel.text.TextView
import andel.text.charSequence
import andel.text.textLines

import com.jetbrains.rhizomedb.entity

import fleet.ai.frontend.AiPlugin
import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.message
import fleet.api.workspace.document.UndoApi
import fleet.common.SimpleProgressProvider
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditorEntity
import fleet.common.fs.command
import fleet.common.undo.service
import fleet.frontend.editor.editorLayouts
import fleet.frontend.editor.editorconfig.IndentAutoDetection
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.user.currentUser
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.waitForNotNull

import kotlinx.coroutines.launch

internal fun List<CharSequence>.fixIndent(oldIndent: CharSequence, newIndent: CharSequence): List<CharSequence> {
  return map { fixIndent(it, oldIndent, newIndent) }
}

// Re-indents a line that starts with `newIndent` units so that it uses `oldIndent` units instead.
internal fun fixIndent(newLine: CharSequence, oldIndent: CharSequence, newIndent: CharSequence): CharSequence {
  // Example: newIndent two spaces, oldIndent tab, line "     x" has five leading blanks, giving
  // two tabs, one leftover space, then "x".
  if (newIndent.contentEquals(oldIndent)) return newLine
  if (!newLine.startsWith(newIndent)) return newLine
  var newIndentSize = 0
  // Counts every leading space or tab, not just runs of newIndent.
  while (newIndentSize < newLine.length && (newLine[newIndentSize] == '\t' || newLine[newIndentSize] == ' ')) {
    newIndentSize++
  }
  return oldIndent.repeat(newIndentSize / newIndent.length) +
      newIndent.subSequence(0, newIndentSize % newIndent.length) + newLine.subSequence(newIndentSize, newLine.length)
}

internal fun findIndent(text: Text): String {
  val guessedIndent = IndentAutoDetection.guessIndent(text)
  // Falls back to two spaces when detection finds no indent.
  return guessedIndent?.indentString ?: "  "
}

internal fun guessIndent(oldIndent: String, document: Text): String? {
  // Seeds the detection strategy with oldIndent; returns null when no indent is guessed.
  return IndentAutoDetection.guessIndent(PatchIndentGuessStrategy(oldIndent), document)?.indentString
}

internal fun CharSequence?.isOmitted(): Boolean {
  // A null line counts as not omitted; "…" or "..." at either end marks it as elided.
  return this?.let { this.startsWith("…") || this.endsWith("…") || this.startsWith("...") || this.endsWith("...") } ?: false
}

internal fun TextLines.hasNoOmittedLines(): Boolean = none { it.asCharSequence().isOmitted() }
internal fun TextView.hasNoOmittedLines(): Boolean = textLines().hasNoOmittedLines()
internal fun Text.hasNoOmittedLines(): Boolean = view().hasNoOmittedLines()

/**
 * Throws instead of letting last + 1 overflow; 3..7 gives 8.
 */
internal val IntRange.checkedEndExclusive
  get() = if (last == Int.MAX_VALUE)
    run { error("Cannot return the exclusive upper bound of a range that includes MAX_VALUE.") }
  else
    last + 1

/**
 * 3..7 has length 5; an empty range such as 5..4 gives 0.
 */
internal inline val IntRange.length get() = checkedEndExclusive - start

internal fun Text.asString(): String = view().charSequence().toString()

/**
 * Only the first patch's file gets focus and activation; the rest open without stealing focus.
 */
internal suspend fun navigateToPatches(patches: Collection<AiPatchEntity>) = patches.forEachIndexed { i, patch ->
  patch.withDocument {
    navigateToFile(patch.address, i == 0)
  }
}

/**
 * Yields the editor of the first layout that navigation returns, or null when navigation returns
 * nothing.
 */
internal suspend fun navigateToFile(address: FileAddress, focus: Boolean = false): EditorEntity? =
    address.openTextDocument {
      navigate(address, null, ShowOpts(requestFocus = focus, isPreview = false, activate = focus, openDiff = false,
                                       window = lastFocusedWindow()))
          ?.let { it.editorLayouts() }
          ?.firstOrNull()
          ?.editor
    }

/**
 * Providers with null progresses count as having none.
 */
internal fun isApplyingPatch(): Boolean = SimpleProgressProvider.all().any { progressProvider ->
  progressProvider.progresses.orEmpty().any {
    it.id == AiPatcher.patchingProgressId
  }
}

internal fun deleteFileAsync(address: FileAddress) {
  // Fire-and-forget in the plugin scope, so the caller neither waits for the deletion nor sees its
  // errors.
  findPluginScope(AiPlugin).launch {
    deleteFile(address)
  }
}

internal suspend fun restoreFile(address: FileAddress, text: Text) {
  createFile(address, text)
  // Waits until a document entity exists for this address before opening it.
  waitForNotNull { entity(DocumentFileEntity.fileAddressAttr, address) }
  navigateToFile(address, true)
}

internal suspend fun createFile(address: FileAddress, text: Text) {
  logger.debug { "Creating file for patch $address" }
  val undoApi = waitForNotNull { service(UndoApi) }
  undoApi.api.command(currentUser(), "Create document from AI") {
    // Runs inside an undo command, so creation can be undone under this label.
    val fsModel = fsModel(address) ?: kotlin.error("Filesystem is not available")
    // An existing file is kept as is and the given text is not written.
    if (fsModel.fsApi.exists(address.path)) return@command
    fsModel.createNewFile(address.path, text.asString().toByteArray()).also {
      // A non-null result is an error and is thrown with its message.
      it?.let { error -> kotlin.error("${error.message()}") }
    }
    logger.debug { "Created file for patch $address" }
  }
}

internal suspend fun deleteFile(address: FileAddress) {
  logger.debug { "Deleting file for patch $address" }
  val undoApi = waitForNotNull { service(UndoApi) }
  undoApi.api.command(currentUser(), "Delete document from AI") {
    val fsModel = fsModel(address) ?: kotlin.error("Filesystem is not available")
    // A missing file makes deletion a no-op.
    if (!fsModel.fsApi.exists(address.path)) return@command
    fsModel.deleteFile(address.path).also {
      it?.let { error -> kotlin.error("${error.message()}") }
    }
    logger.debug { "Deleted file for patch $address" }
  }
}
