/*
 * Declares the RPC surface of the code-insight daemon, the serializable data it exchanges, and
 * top-level helpers that work on that data. A client lists fixes with quickFixes and runs one with
 * applyQuickFix. The QuickFixResponse it gets back may hold ApplyDiffAction diffs,
 * LspCommandAction commands that executeLspCommand accepts, or a ResolveDelayedAction that
 * resolveDelayedAction turns into further actions. Markup arrives through getMarkupNovelty as a
 * stream of HighlightBatch values, and the companion object binds the interface to
 * DaemonApiRemoteApiDescriptorImpl. The helpers compare dialogs setting by setting, pick diff
 * actions out of a response, and fold several GlobalDiff values into one.
 */
package fleet.protocol.code.daemon

import andel.operation.Operation
import andel.operation.compose

import andel.text.TextRange
import fleet.api.LocationInFile
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.codeinsight.FileId
import fleet.api.codeinsight.GlobalDiff
import fleet.api.codeinsight.Id
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.topology.ApiKey
import fleet.api.workspace.document.VersionedOperation
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.presentation.TargetPresentation
import fleet.rpc.Rpc
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

/**
 * Two dialogs match when title and message are equal and each setting of this dialog matches the
 * setting at the same index in other; the index check keeps other.settings[i] from throwing. Only
 * this dialog's settings are walked, so the result depends on the receiver: a dialog with settings
 * [A] matches one with [A, B], but not the reverse, because index 1 then fails the size check.
 * With no settings on this side, equal title and message are enough.
 */
fun fleet.protocol.code.daemon.DaemonApi.DialogInfo.sameDialogAs(other: fleet.protocol.code.daemon.DaemonApi.DialogInfo): Boolean {
    if (title != other.title) {
        return false
    }
    if (message != other.message) {
        return false
    }
    return settings.indices.all { i ->
        i < other.settings.size && settings[i].sameSettingAs(other.settings[i])
    }
}

/**
 * Settings of different runtime classes never match, and this class check is what makes the cast
 * to SideChoice below safe. A SideChoice matches on its choices alone and its name is not
 * compared; turning both lists into sets also ignores repeats, so [X, Y, X] matches [Y, X]. Every
 * other kind matches on name.
 */
fun DaemonApi.DialogSetting.sameSettingAs(other: DaemonApi.DialogSetting): Boolean {
    if (this::class != other::class) {
        return false
    }
    return when (this) {
        // side choices are compared by their set of choices, regardless of order
        is DaemonApi.DialogSetting.SideChoice -> choices.toSet() == (other as DaemonApi.DialogSetting.SideChoice).choices.toSet()
        else -> name == other.name
    }
}

/**
 * Scans actions in order and returns the first ApplyDiffAction, or null when there is none, as
 * with QuickFixResponse.empty.
 */
fun fleet.protocol.code.daemon.DaemonApi.QuickFixResponse.findFirstApplyDiffAction(): fleet.protocol.code.daemon.DaemonApi.ApplyDiffAction? =
    actions.filterIsInstance<fleet.protocol.code.daemon.DaemonApi.ApplyDiffAction>().firstOrNull()

/**
 * Keeps every ApplyDiffAction in response order and drops other action kinds; the result is empty
 * when there are none.
 */
fun fleet.protocol.code.daemon.DaemonApi.QuickFixResponse.findAllApplyDiffActions(): List<fleet.protocol.code.daemon.DaemonApi.ApplyDiffAction> =
    actions.filterIsInstance<fleet.protocol.code.daemon.DaemonApi.ApplyDiffAction>()

/**
 * Folds the diffs in list order into one GlobalDiff. In the added, removed and moved maps, a later
 * diff overwrites an earlier entry with the same FileId. Changes to the same file or document are
 * composed instead, earlier operation first. An empty list yields a GlobalDiff with five empty
 * maps.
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
                // If the first diff changes file F with operation a and a later one with b, F ends
                // up with a.compose(b), so the merged change applies them in list order.
                changedFiles[fileId] = existingOp.compose(op)
            } else {
                changedFiles[fileId] = op
            }
        }
        effect.changedDocuments.forEach { (docId, versionedOp) ->
            val existingOp = changedDocuments[docId]
            if (existingOp != null) {
                // The merged document change keeps the newer timestamp: stamps 5 then 3 give 5,
                // while the operations still compose in list order.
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

/**
 * The code-insight daemon of a document: its markup (highlights and their quick fixes), its status,
 * and the actions a quick fix answers with.
 */
@Rpc
interface DaemonApi : CodeInsightApi {
  suspend fun updateDaemonSettings(documentId: UID, daemonSettings: DaemonSettings, visibleTextRanges: List<TextRange>)
  suspend fun getMarkupNovelty(documentId: UID, lastSeenNoveltyId: Long, priorityRange: TextRange?): MarkupNovelty
  suspend fun executeLspCommand(userId: UserId, command: LspCommandAction)
  suspend fun applyQuickFix(sourceRange: SourceRange, quickFix: QuickFix, applySideEffects: Boolean, preselectedDialogs: List<DialogInfo>?): QuickFixResponse
  suspend fun internalDumpState(documentId: UID): String
  suspend fun resolveDelayedAction(action: ResolveDelayedAction): List<QuickFixResponseAction>
  suspend fun quickFixes(sourceRange: SourceRange, quickFixTypes: Set<QuickFixType>): List<QuickFix>
  /**
   * This is the only method that returns a stream; the descriptor sends it as a Flow of
   * DaemonStatus items marked not transferable.
   */
  suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus>
  suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<IdentifierHighlight>

  /**
   * ApiKey.build receives DaemonApiRemoteApiDescriptorImpl, which supplies the signatures,
   * dispatch and client stub for this interface, along with the Unit serializer.
   */
  companion object : ApiKey<DaemonApi> by ApiKey.build(DaemonApiRemoteApiDescriptorImpl, Unit.serializer())

  @Serializable
  data class DaemonSettings(val inspectionsEnabled: Boolean)

  @Serializable
  enum class Severity { AI }

  @Serializable
  enum class QuickFixType { ErrorFix }

  @Serializable
  enum class IdentifierHighlightKind

  @Serializable
  enum class InlayKind

  @Serializable
  data class IdentifierHighlight(val range: TextRange, val kind: IdentifierHighlightKind)

  /**
   * [data] tells the daemon which fix to run when it is applied.
   */
  @Serializable
  data class QuickFix(val name: String, val id: Long?, val priority: Int, val description: String?, val icon: ProtocolIcon?, val data: String?)

  /**
   * Every highlight has an id and start and end offsets; RemovedHighlight refers back to a
   * highlight by that id alone.
   */
  @Serializable
  sealed class Highlight {
    abstract val id: Long
    abstract val startOffset: Int
    abstract val endOffset: Int

    @Serializable
    data class Markup(
      override val id: Long,
      override val startOffset: Int,
      override val endOffset: Int,
      val severity: Severity,
      val attrKey: String?,
      val hover: String?,
      val description: String? = null,
      val quickFixes: List<QuickFix> = emptyList(),
    ) : Highlight()

    @Serializable
    data class CodeVisionInfo(
      override val id: Long,
      override val startOffset: Int,
      override val endOffset: Int,
      val elements: List<CodeVisionElementData>,
    ) : Highlight()
  }

  @Serializable
  data class RemovedHighlight(val id: Long)

  @Serializable
  data class HighlightBatch(val markups: List<Highlight>, val layers: List<String>, val removed: List<RemovedHighlight> = emptyList())

  /**
   * What the daemon marked since the novelty [lastSeenNoveltyId] named, as a stream of batches.
   */
  @Serializable
  data class MarkupNovelty(val id: Long, val markedTimestamp: Long, val highlightBatches: RpcFlow<HighlightBatch>, val fast: Boolean, val runAbsolutely: Boolean) {
    companion object {
      val empty: MarkupNovelty = MarkupNovelty(0, 0, RpcFlow.empty(), fast = false, runAbsolutely = false)
    }
  }

  /**
   * Data of a code vision element; each plug-in registers the kinds it shows.
   */
  @Serializable
  abstract class CodeVisionElementData {
    @Serializable
    data class UsagesCountCodeVisionElementData(val number: Int, val completeResults: Boolean) : CodeVisionElementData()

    @Serializable
    data class SuperCountCodeVisionElementData(val number: Int) : CodeVisionElementData()

    @Serializable
    data class SubCountCodeVisionElementData(val number: Int) : CodeVisionElementData()

    @Serializable
    data class PrecomputedSymbolDefinitionElementData(val title: String, val placesTitle: String, val symbols: List<SymbolDefinition>) : CodeVisionElementData()

    @Serializable
    data class ExecutionCodeVisionElementData(val executionDescriptorTitle: String, val id: String) : CodeVisionElementData()
  }

  @Serializable
  sealed class DialogSetting {
    abstract val name: String

    @Serializable
    data class SideChoice(override val name: String, val choices: List<TargetPresentation>) : DialogSetting()
  }

  @Serializable
  data class DialogInfo(val title: String, val message: String, val settings: List<DialogSetting>)

  @Serializable
  sealed class QuickFixResponseAction

  @Serializable
  data class ApplyDiffAction(val diff: GlobalDiff) : QuickFixResponseAction()

  @Serializable
  data class LspCommandAction(val command: String, val arguments: List<String>) : QuickFixResponseAction()

  /**
   * An action whose diff the daemon computes only when it is asked for it.
   */
  @Serializable
  data class ResolveDelayedAction(val location: LocationInFile, val affectedLocations: List<LocationInFile>) : QuickFixResponseAction()

  /**
   * Only applicable is required; dialogs and actions default to empty lists, so empty is a
   * response that is not applicable and carries nothing.
   */
  @Serializable
  data class QuickFixResponse(val applicable: Boolean, val dialogs: List<DialogInfo> = emptyList(), val actions: List<QuickFixResponseAction> = emptyList()) {
    companion object {
      val empty: QuickFixResponse = QuickFixResponse(false)
    }
  }
}
