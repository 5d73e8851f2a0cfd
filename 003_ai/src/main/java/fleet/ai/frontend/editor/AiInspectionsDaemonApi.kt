/*
 * Runs AI-driven inspections behind the daemon protocol. A cloud model is asked to append
 * end-of-line comments to source text, those comments become markup, and a fix action is offered
 * on that markup. requestIssues gets the annotated text, and findNewMarkups compares it line by
 * line with the original to build markup, shifting offsets by the start of the analyzed range.
 * quickFixes offers the fix only inside existing AI markup, and applyQuickFix runs
 * ApplyQuickFixChange when needed, then launches the fix in pluginScope. Several protocol methods
 * are no-ops or return empty or fixed values; markup and quick-fix ids come from idCounter.
 */
package fleet.ai.frontend.editor

import andel.editor.setCaretAtOffset
import andel.editor.toRange
import andel.text.Text
import andel.text.TextRange
import andel.text.dropLeadingWhitespace
import andel.text.textLines
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.common.prompts.actionModelId
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.actions.findAiMarkupByOffset
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.api.codeinsight.AiProtocolIcons
import fleet.common.document.DocumentEntity
import fleet.common.document.documentIdOrFail
import fleet.common.document.editors
import fleet.frontend.editor.edit
import fleet.frontend.editor.multiCaret
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.UID
import fleet.util.incrementAndGet
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * pluginScope runs work that must outlive a single protocol call, such as applying a quick fix
 * after the response is returned.
 */
class AiInspectionsDaemonApi(internal val pluginScope: PluginScope) : DaemonApi {
  internal val logger = KLoggers.logger(AiInspectionsDaemonApi::class)

  /**
   * The channelFlow producer scope and this instance are handed to subscribeToDaemonFlow, so
   * statuses are emitted only while that function runs within the builder.
   */
  override suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus> =
    channelFlow { subscribeToDaemonFlow(documentId, this@AiInspectionsDaemonApi) }

  /**
   * Settings and visible ranges are ignored here, so they never change what gets analyzed.
   */
  override suspend fun updateDaemonSettings(
    documentId: UID,
    daemonSettings: DaemonApi.DaemonSettings,
    visibleTextRanges: List<TextRange>,
  ) {
  }

  /**
   * Returns the model's whole reply, which is expected to be originalText with comments appended;
   * findNewMarkups relies on that shape when comparing it with the original.
   */
  internal suspend fun requestIssues(configuration: GrazieCloudConfiguration, originalText: String): String {
    return withGrazieClient(configuration) { client ->

      val rules = AiInspectionsRuleEntity.all()
        .joinToString("\n", transform = RequestIssuesRuleFormatter)

      // Rules are interpolated before trimMargin runs, so a joined rule line is left as is unless
      // it starts with optional whitespace and '|'.
      val systemPrompt = """
      |You are an AI assistant assigned to review code based on defined rules.
      |Below is the list of user-defined rules:
      |$rules
      |Your task:
      |- IMPORTANT: Add ONLY single-line comments at the END of lines where rules are violated. DO NOT add docstrings, DO NOT add new lines with code.
      |- Format: Each comment must start with // and be placed at the end of the existing line.
      |- If multiple lines are problematic, place the comment ONLY on the first line of the block.
      |- Comments must be concise and directly relevant to the issue. DO NOT modify the source code in any way.
      |- If no rule is violated on a line, DO NOT add any comment to that line.
      |- Modify previous suggestions if outdated. If a suggestion is useless, you MUST remove it.
      |- Avoid overwhelming developers with excessive comments; focus on key issues.
      |- Return ONLY the code with end-of-line comments, nothing else. DO NOT add any explanations or additional text.
      """.trimMargin()


      // The expected reply is mostly the input unchanged, so the original plus a trailing newline
      // is passed as the predicted output.
      val predictedOutput = "$originalText\n"
      val geminiFlashModel = prompt(
        actionModelId,
        "Comment file according to rules",
        functions = emptyList(),
        predictedOutput = predictedOutput,
      ) {
        system(systemPrompt)
        user(originalText)
      }

      if (logger.isDebugEnabled) logger.debug("Generated prompt for AI analysis")
      val requestIssuesResponse = collectSnippetContent(client, geminiFlashModel)

      // The debug guard avoids building this large interpolated string when debug logging is off.
      if (logger.isDebugEnabled) logger.debug("Received response chunks from AI analysis:\n==========================\n${requestIssuesResponse}\n===========================")

      requestIssuesResponse
    }
  }

  override suspend fun applyQuickFix(
    sourceRange: SourceRange,
    quickFix: DaemonApi.QuickFix,
    applySideEffects: Boolean,
    preselectedDialogs: List<DaemonApi.DialogInfo>?,
  ): DaemonApi.QuickFixResponse {
    // Without side effects the fix is reported as applicable, and the document is not touched.
    if (!applySideEffects) return DaemonApi.QuickFixResponse(true)

    val document = byUidOrNull<DocumentEntity>(sourceRange.file.documentIdOrFail()) ?: return DaemonApi.QuickFixResponse.empty
    // A focused editor is preferred, then any visible one; with neither, nothing is changed.
    val editor = document.editors.firstOrNull { it.focused } ?: document.editors.firstOrNull { it.visible } ?: return DaemonApi.QuickFixResponse.empty
    // ApplyQuickFixChange runs only when the primary selection does not already contain the range,
    // so repeating the call with the range selected skips it.
    if (sourceRange.range !in editor.multiCaret.primaryCaret.selection) {
      change { ApplyQuickFixChange(editor, sourceRange)(this) }
    }

    // If no window is found, the change above may already be applied but no fix is launched.
    val window = lastFocusedWindowOrNull() ?: return DaemonApi.QuickFixResponse.empty

    // The fix is launched rather than awaited, so the response returns before the markup fix
    // finishes.
    pluginScope.launch {
      applyQuickFixMarkup(quickFix, editor, window, document)
    }
    return DaemonApi.QuickFixResponse.empty
  }

  override suspend fun resolveDelayedAction(action: DaemonApi.ResolveDelayedAction): List<DaemonApi.ApplyDiffAction> = emptyList()

  override suspend fun executeLspCommand(userId: UserId, command: DaemonApi.LspCommandAction) {}

  override suspend fun quickFixes(
    sourceRange: SourceRange,
    quickFixTypes: Set<DaemonApi.QuickFixType>,
  ): List<DaemonApi.QuickFix> =
    if (!isAiLicenseActive()) emptyList()
    else {
      val document = byUidOrNull<DocumentEntity>(sourceRange.file.documentIdOrFail()) ?: return emptyList()
      // Read-only documents get no fixes.
      if (!document.writable) return emptyList()

      // Markup is looked up at the range end, but the fix is offered only if the range start also
      // lies inside it.
      val aiMarkup = findAiMarkupByOffset(document, sourceRange.range.end)

      buildList {
        if (DaemonApi.QuickFixType.ErrorFix in quickFixTypes) {
          val markupRange = aiMarkup?.toRange()
          if (markupRange != null && sourceRange.range.start in markupRange) {
            add(
              DaemonApi.QuickFix(
                AiActions.FixCurrentAiMarkup.name,
                null,
                1,
                null,
                AiProtocolIcons.assistant,
                AiActions.FixCurrentAiMarkup.trigger.id,
              )
            )
          }
        }
      }
    }

  override suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<DaemonApi.IdentifierHighlight> =
    emptyList()

  // Lines whose modified text extends the original line carry the appended inspection comment.
  internal fun findNewMarkups(originalText: String, modifiedText: Text, analyzedRangeStart: Int): List<DaemonApi.Highlight.Markup> {
    // Blank lines are dropped on both sides so nonblank lines pair up; an inserted or removed
    // nonblank line shifts every later pair, and those pairs then usually fail the prefix test.
    val originalLines = Text.fromString(originalText).view().textLines().filter { it.asCharSequence().isNotBlank() }
    val modifiedLines = modifiedText.view().textLines().filter { it.asCharSequence().isNotBlank() }

    // zip stops at the shorter list, so trailing lines without a partner yield no markup.
    return originalLines.zip(modifiedLines).mapNotNull { (originalLine, modifiedLine) ->
      val originalTrimmed = originalLine.asCharSequence().trimStart()
      val modifiedTrimmed = modifiedLine.asCharSequence().trimStart()

      // Example: original "  val x = 1" and modified "val x = 1 // magic" both trim to a shared
      // prefix, leaving " // magic" as the inspection.
      if (modifiedTrimmed.startsWith(originalTrimmed) && originalTrimmed.length < modifiedTrimmed.length) {
        val inspection = modifiedTrimmed.removePrefix(originalTrimmed)
        if (inspection.isNotBlank()) {
          // Offsets are relative to originalText, from the first non-whitespace character to the
          // end before the separator; adding analyzedRangeStart maps them into the document only
          // if originalText began there.
          val lineStartOffset = originalLine.dropLeadingWhitespace().fromChar.toInt()
          val lineEndOffset = (originalLine.toCharExcludingSeparator).toInt()
          // Each markup takes two ids, one for itself and one for its quick fix.
          val id = idCounter.incrementAndGet()
          DaemonApi.Highlight.Markup(
            id,
            analyzedRangeStart + lineStartOffset,
            analyzedRangeStart + lineEndOffset,
            DaemonApi.Severity.AI,
            "<AI>",
            inspection.toString(),
            inspection.toString(),
            listOf(
              DaemonApi.QuickFix(
                AiActions.FixCurrentAiMarkup.name,
                idCounter.incrementAndGet(),
                0,
                null,
                AiProtocolIcons.assistant,
                AiActions.FixCurrentAiMarkup.trigger.id,
              )
            )
          )
        } else {
          null
        }
      } else {
        null
      }
    }
  }

  /**
   * A missing document yields an empty novelty; otherwise the package-level function is called by
   * its qualified name rather than this override.
   */
  override suspend fun getMarkupNovelty(
    documentId: UID,
    lastSeenNoveltyId: Long,
    priorityRange: TextRange?,
  ): DaemonApi.MarkupNovelty = byUidOrNull<DocumentEntity>(documentId)?.let { document ->
    withEntities(document) { fleet.ai.frontend.editor.getMarkupNovelty(document) }
  } ?: DaemonApi.MarkupNovelty.empty

  /**
   * Returns a fixed string; no state is included.
   */
  override suspend fun internalDumpState(documentId: UID): String =
    "Hello inspections"
}
