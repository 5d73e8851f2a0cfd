/*
 * Produces AI inline code completions for an editor. It builds a data context from the document,
 * its first syntax tree and the A/B info, then picks an applicable completion provider and asks it
 * for a suggestion through the cloud client. The suggestion is run through the filters, and any
 * survivor is handed to the editor with metadata. That metadata (data context, provider entity,
 * raw suggestion, result text, request data) is what updateSuggestion and report read back, so
 * they act only on suggestions made by complete. Each stage is logged in a transaction under the
 * session id.
 */
package fleet.ai.completion.frontend

import andel.operation.composeAll
import andel.text.insertOperation
import ai.grazie.utils.mpp.time.Duration

import fleet.ai.completion.frontend.debug.history.executionMetadata
import fleet.ai.completion.frontend.debug.history.contextStrings
import fleet.ai.completion.frontend.debug.history.logCompletionExecutionMetadataFinalSuggestion
import fleet.ai.completion.frontend.debug.history.logCompletionExecutionMetadataFiltration
import fleet.ai.completion.frontend.debug.history.logCompletionExecutionMetadataInitialSuggestion
import fleet.ai.completion.frontend.debug.invocation.AiCompletionSettingsEntity
import fleet.ai.completion.frontend.debug.invocation.providerSettings
import fleet.ai.completion.frontend.processing.filter.ProfanityFilter
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.reporting.aiFusAllowedKey
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.frontend.code.inlineCompletion.InlineCompletionContributor
import fleet.frontend.code.inlineCompletion.InlineCompletionEventType
import fleet.frontend.code.inlineCompletion.InlineCompletionSuggestion
import fleet.frontend.lang.getSyntaxes
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.transactor
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus

import kotlin.time.TimeSource
import kotlin.time.measureTimedValue


/**
 * Created on first use; the trace calls below check isTraceEnabled before building their messages.
 */
private val logger by lazy { KLoggers.logger(AiInlineCompletionContributor::class) }

/**
 * When abUserInfo is non-null, its experiment, bucket and hash ids are added to the data context
 * of every complete call.
 */
class AiInlineCompletionContributor(
  private val abUserInfo: ABUserInfo?
): InlineCompletionContributor {
  override suspend fun complete(editor: EditorEntity, invocationAnchorId: LocalAnchor): InlineCompletionSuggestion? {
    // An empty document gets no suggestion; the same check is repeated just before returning.
    if (editor.document.text.charCount == 0) {
      return null
    }

    // The mark is taken before the configuration and settings checks, so CompletionStart counts
    // their time too.
    val start = TimeSource.Monotonic.markNow()
    // Without a cloud configuration there is no client to call, so no completion is offered.
    val configuration = obtainGrazieCloudConfiguration().valueOrNull() ?: return null

    if (!queryFrontendSettings(isAiCompletionEnabled)) {
      return null
    }

    // Only the first syntax's AST is used; it is null when the document has no syntax.
    val ast = getSyntaxes(editor.document).firstOrNull()?.getActualAst()

    // The entries from the OpenMap are added with plus on top of what collectContext returns.
    val dataContext = collectContext(
      editor = editor,
      invocationAnchorId = invocationAnchorId,
      ast = ast,
    ) + OpenMap<AiCompletionData> {
      set(AiCompletionData.CompletionStart, start)
      abUserInfo?.let {
        set(AiCompletionData.ABExperimentId, it.experimentId)
        set(AiCompletionData.ABBucketId, it.bucketId)
        set(AiCompletionData.ABHashId, it.hashId)
      }
    }
    // collectContext must have put a SessionId; the !! throws if it did not.
    val sessionId = dataContext[AiCompletionData.SessionId]!!

    val aiCompletionSettings = AiCompletionSettingsEntity.single()
    val selectedProvider = aiCompletionSettings.selectedProvider
    // An explicitly selected provider is used only if applicable; otherwise the first applicable one by priority
    val aiCompletionProviderEntity =
      if (selectedProvider == null) {
        // Example: with providers of priority 2 and 1, the priority-1 provider is tried first, and
        // the priority-2 one only if it is not applicable. A selected provider that is not
        // applicable gives null here with no fallback, so complete returns null.
        AiCompletionProviderEntity.all().sortedBy { it.provider.priority }.firstOrNull { it.provider.applicable(dataContext) }
      }
      else {
        selectedProvider.takeIf { it.provider.applicable(dataContext) }
      }

    val provider = aiCompletionProviderEntity?.provider

    if (provider == null) {
      if (logger.isTraceEnabled) {
        logger.trace("no suitable provider found")
      }
      return null
    }

    if (logger.isTraceEnabled) {
      logger.trace("picked provider ${provider::class}")
    }

    // A mocked completion from the provider's settings is passed on in the context; report later
    // skips any session whose context holds MockedResponse.
    val mockedResponse = provider.providerSettings?.mockedCompletion

    // A null result from the provider ends complete with null.
    val suggestion = withGrazieClient(configuration) {
      provider.complete(
        cloudApi = it,
        dataContext = dataContext + OpenMap<AiCompletionData> {
          if (mockedResponse != null) {
            set(AiCompletionData.MockedResponse, mockedResponse)
          }
        },
      )
    } ?: return null

    val originalText = editor.document.text
    // Each part becomes an insert operation built against a view of the original text. The
    // composed operation is applied to a mutable view to get the full text with the suggestion,
    // which the logging and filters need.
    val composed = composeAll(suggestion.parts.map { (offset, text) -> originalText.view().insertOperation(offset.toInt(), text) })
    val textWithSuggestion = originalText.mutableView().also { it.edit(composed) }.text()

    transactor().changeAsync {
      logCompletionExecutionMetadataInitialSuggestion(
        sessionId = sessionId,
        aiCompletionSuggestion = suggestion,
        textWithSuggestion = textWithSuggestion,
      )
    }

    // Context strings come from this session's recorded execution metadata; if none are found, the
    // filters get an empty list.
    val contextStrings = executionMetadata(sessionId)?.call?.contextStrings ?: emptyList()

    // Each filter is timed; the duration is cut to whole milliseconds, so 1.7 ms is stored as 1.
    val filtrationResults = filters.map { filter ->
      measureTimedValue {
        filter.findProblems(
          suggestion = suggestion,
          textWithSuggestion = textWithSuggestion,
          contextStrings = contextStrings,
          data = dataContext,
        )
      }.let { Triple(filter, Duration.millis(it.duration.inWholeMilliseconds.toInt()), it.value) }
    }

    transactor().changeAsync {
      logCompletionExecutionMetadataFiltration(
        sessionId = sessionId,
        aiCompletionSuggestion = suggestion,
        textWithSuggestion = textWithSuggestion,
        filtersWithResults = filtrationResults,
      )
    }

    // The suggestion is kept only if every filter reports no problems; a single problem from any
    // filter drops it.
    val filteredSuggestion = suggestion.takeIf { filtrationResults.all { (_, _, p) -> p.isEmpty() } }
    // A dropped suggestion that carries request data is reported as an empty completion;
    // CompletionContext must then be in the context or the !! throws.
    if (filteredSuggestion == null && suggestion.userRequestData != null) {
      val completionContext = dataContext[AiCompletionData.CompletionContext]!!
      reportEmptyCompletion(
        context = completionContext,
        languageId = suggestion.userRequestData.languageId,
        provider = suggestion.userRequestData.provider,
        request = suggestion.userRequestData.request,
        rawCompletion = suggestion.userRequestData.rawResponse
      )
    }
    // A filtered-out suggestion ends here with null, after the filtration and empty-completion
    // reports.
    val postProcessed = filteredSuggestion?.let { it to textWithSuggestion } ?: return null

    transactor().changeAsync {
      logCompletionExecutionMetadataFinalSuggestion(
        sessionId = sessionId,
        aiCompletionSuggestion = postProcessed.first,
        textWithSuggestion = postProcessed.second,
      )
    }

    // Read after filtering, so the current setting decides how much request data is kept in the
    // meta.
    val fusAllowed = queryFrontendSettings(aiFusAllowedKey)

    // Destructuring follows component order: text, offset to replace, cursor offset, request data.
    // After the suspending calls above, the document is checked again, and an emptied document
    // makes the result null.
    return postProcessed.first?.let { (text, offsetToReplace, cursorOffsetAfterInsertion, userRequestData) ->
      InlineCompletionSuggestion(
        text = text,
        offsetToReplace = offsetToReplace,
        cursorOffsetAfterInsertion = cursorOffsetAfterInsertion,
        meta = OpenMap<InlineCompletionContributor> {
          // Request data is stored only when present. When FUS is not allowed, a copy without the
          // request and raw response is stored.
          if (userRequestData != null) {
            set(UserRequestDataKey, if (fusAllowed) {
              userRequestData
            } else {
              userRequestData.copy(request = null, rawResponse = null)
            })
          }
          set(DataContextKey, dataContext)
          set(AiCompletionProviderKey, aiCompletionProviderEntity)
          set(ResultKey, text)
          set(AiCompletionSuggestionKey, suggestion)
        },
        hoverable = suggestion.hoverable,
      ).takeIf { editor.document.text.charCount > 0 }
    }
  }

  /**
   * Rebuilds a shown suggestion from the meta left by complete. It returns null when the document
   * is empty, when the provider, data context or raw suggestion key is missing, or when
   * provider.update gives null.
   */
  override fun updateSuggestion(
    editor: EditorEntity,
    invocationAnchorId: LocalAnchor,
    suggestion: InlineCompletionSuggestion
  ): InlineCompletionSuggestion? {
    if (editor.document.text.charCount == 0) {
      return null
    }

    return suggestion.meta[AiCompletionProviderKey]?.let { aiCompletionProviderEntity ->
      val provider = aiCompletionProviderEntity.provider
      val dataContext = suggestion.meta[DataContextKey]

      if (dataContext == null) {
        return null
      }
      else {
        // The stored context is reused with only the invocation anchor replaced by the new one.
        val updatedDataContext = dataContext + OpenMap<AiCompletionData> {
          set(AiCompletionData.InvocationAnchor, invocationAnchorId)
        }
        return suggestion.meta[AiCompletionSuggestionKey]?.let {
          provider.update(
            dataContext = updatedDataContext,
            oldSuggestion = it,
          )
        }
          ?.let { updatedSuggestion ->
            val (text, offsetToReplace, cursorOffsetAfterInsertion, userRequestData) = updatedSuggestion
            // The FUS rule is the same as in complete, read again at each update.
            val fusAllowed = queryFrontendSettings(aiFusAllowedKey)

            InlineCompletionSuggestion(
              text = text,
              offsetToReplace = offsetToReplace,
              cursorOffsetAfterInsertion = cursorOffsetAfterInsertion,
              meta = OpenMap<InlineCompletionContributor> {
                if (userRequestData != null) {
                  set(UserRequestDataKey, if (fusAllowed) {
                    userRequestData
                  } else {
                    userRequestData.copy(request = null, rawResponse = null)
                  })
                }
                set(DataContextKey, updatedDataContext)
                set(AiCompletionProviderKey, aiCompletionProviderEntity)
                set(ResultKey, text)
                set(AiCompletionSuggestionKey, updatedSuggestion)
              },
              hoverable = updatedSuggestion.hoverable,
            )
          }
      }
    }
  }

  /**
   * Turns editor events into usage reports using the meta stored by complete or updateSuggestion.
   */
  override fun report(
    event: InlineCompletionEventType,
    meta: BoundedOpenMap<InlineCompletionContributor, Any>?
  ) {
    val dataContext = meta?.get(DataContextKey)
    // Nothing is reported for missing meta or context, or for mocked completions.
    if (meta == null || dataContext == null || dataContext[AiCompletionData.MockedResponse] != null) {
      return
    }
    val sessionId = dataContext[AiCompletionData.SessionId] ?: return
    val language = dataContext[AiCompletionData.FusLanguageID]
    val userRequestData = meta[UserRequestDataKey]
    val result = meta[ResultKey]
    // A missing FUS language id is reported as "unknown language".
    val languageOrUnknown = language ?: "unknown language"

    val aiCompletionReportEntity = AiReports.AiCompletion(languageOrUnknown)
    when (event) {
      is InlineCompletionEventType.Accepted -> {
        // Each accept kind maps one to one onto the report's accept type.
        val aiCompletionAcceptType = when (event) {
          InlineCompletionEventType.Accepted.Word -> AiReports.AiCompletionAcceptType.Word
          InlineCompletionEventType.Accepted.Line -> AiReports.AiCompletionAcceptType.Line
          InlineCompletionEventType.Accepted.Statement -> AiReports.AiCompletionAcceptType.Statement
        }
        aiCompletionReportEntity.logCompletionAccept(sessionId, aiCompletionAcceptType)
        // The detailed accept log needs both the request data and the shown text; the
        // session-level log above does not.
        if (userRequestData != null && result != null) {
          logCompletionAccepted(userRequestData, result, aiCompletionAcceptType)
        }
      }
      is InlineCompletionEventType.Declined -> {
        val declineReason = when (event) {
          // Each decline kind maps one to one onto a report decline reason.
          InlineCompletionEventType.Declined.CaretMoved -> AiReports.AiCompletionDeclineReason.CaretMoved
          InlineCompletionEventType.Declined.Cancel -> AiReports.AiCompletionDeclineReason.Cancel
          InlineCompletionEventType.Declined.UnmatchedTyping -> AiReports.AiCompletionDeclineReason.UnmatchedTyping
        }
        aiCompletionReportEntity.logCompletionDecline(sessionId, declineReason)
        if (userRequestData != null && result != null) {
          logCompletionDeclined(userRequestData, result, declineReason)
        }
      }
      InlineCompletionEventType.CompletionShown -> {
        // The shown stage is logged only with request data; provider, strategy, type, language and
        // A/B ids all come from it.
        userRequestData?.run {
          AiCompletionReports.logCompletionStage(
            provider = provider,
            strategy = strategy,
            completionType = completionType,
            language = languageId,
            stage = AiCompletionReports.CompletionFunnelStage.COMPLETION_SHOWN,
            abExperimentId = abExperimentId,
            abBucketId = abBucketId,
            abHashId = abHashId,
          )
        }
      }
    }
  }

  /**
   * Every filter listed here runs on each suggestion and is part of the all-empty check in
   * complete.
   */
  private val filters = listOf(ProfanityFilter())
}
