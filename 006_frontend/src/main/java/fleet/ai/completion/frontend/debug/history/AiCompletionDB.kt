/*
 * Keeps a bounded debug history of AI completion runs, keyed by session id, in the history
 * attribute of the single AiCompletionHistoryViewEntity. A start call (task, LLM or mocked)
 * creates an entry only in internal mode with a JetBrains license. Later end, suggestion and
 * filtration calls find that entry and store an updated copy through
 * tryUpdateCompletionExecutionMetadata, so they return null unless a start was logged first. Every
 * write here goes through putMaintainingSizeLimit. Each function returns the metadata it stored,
 * or null when nothing was written.
 */
package fleet.ai.completion.frontend.debug.history

import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import ai.grazie.utils.mpp.time.Duration
import ai.grazie.utils.mpp.time.Timestamp

import andel.text.Text
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.completion.frontend.AiCompletionSuggestion
import fleet.ai.frontend.api.cloud.isJetBrainsLicense
import fleet.ai.completion.frontend.processing.filter.AiCompletionFilter
import fleet.api.FileAddress
import fleet.frontend.isInternalMode
import fleet.util.UID

import java.util.concurrent.CancellationException

import kotlinx.collections.immutable.PersistentMap

/**
 * Capacity of the history map: once it holds this many sessions, adding a new session evicts one.
 */
private const val HISTORY_SIZE_LIMIT = 100

// Drops the first (oldest) entry when the history is full and the key is new.
private fun PersistentMap<UID, AiCompletionExecutionMetadata>.putMaintainingSizeLimit(
  key: UID,
  value: AiCompletionExecutionMetadata,
): PersistentMap<UID, AiCompletionExecutionMetadata> {
  // Re-putting an existing key never evicts, so updates keep the size unchanged; e.g. at 100
  // entries a new key removes keys.first() and then adds, leaving 100. An empty map never reaches
  // keys.first() because its size is not 100.
  val updated = run { if (size == HISTORY_SIZE_LIMIT && !containsKey(key)) remove(keys.first()) else this }
  return updated.put(key, value)
}

/**
 * Reads outside a change scope; null when no history entity exists or the session was never logged
 * or has been evicted.
 */
internal fun executionMetadata(sessionId: UID): AiCompletionExecutionMetadata? =
  AiCompletionHistoryViewEntity.singleOrNull()?.history?.get(sessionId)

/**
 * Task-based start: keeps both the typed params and their serialized form as the request, stamping
 * the start time now.
 */
internal fun ChangeScope.logCompletionExecutionMetadataStart(
  sessionId: UID,
  languageId: String,
  completionProviderName: String,
  taskId: TaskID,
  params: TaskParameters,
  address: FileAddress,
  paramsJson: String,
  paramsTime: Int,
): AiCompletionExecutionMetadata? =
  logCompletionExecutionMetadataStart(
    sessionId,
    AiCompletionExecutionMetadata.Call.Task(
      start = Timestamp.now(),
      address = address,
      language = languageId,
      completionProviderName = completionProviderName,
      taskId = taskId,
      params = params,
      request = paramsJson
    ),
    paramsTime
  )

/**
 * LLM-chat start: same flow as the task variant, recording the profile, the chat and its
 * serialized form.
 */
internal fun ChangeScope.logCompletionExecutionMetadataStart(
  sessionId: UID,
  languageId: String,
  completionProviderName: String,
  profile: LLMProfileID,
  chat: LLMChat,
  address: FileAddress,
  chatJson: String,
  paramsTime: Int,
): AiCompletionExecutionMetadata? =
  logCompletionExecutionMetadataStart(
    sessionId,
    AiCompletionExecutionMetadata.Call.LLM(
      start = Timestamp.now(),
      address = address,
      language = languageId,
      completionProviderName = completionProviderName,
      profile = profile,
      chat = chat,
      request = chatJson
    ),
    paramsTime
  )

private fun ChangeScope.logCompletionExecutionMetadataStart(
  sessionId: UID,
  call: AiCompletionExecutionMetadata.Call,
  paramsTime: Int,
): AiCompletionExecutionMetadata? {
  // Outside internal mode or without the license nothing is stored, so every later update for this
  // session also returns null.
  if (isInternalMode() && isJetBrainsLicense()) {
    val entity = AiCompletionHistoryViewEntity.singleOrNull() ?: return null
    // A session is started at most once: a repeated start keeps the first entry and returns null
    // instead of the existing record.
    if (entity.history.containsKey(sessionId)) return null
    // paramsTime is read as milliseconds and becomes the context duration; the entry starts
    // IN_PROGRESS with no response or suggestions.
    val completionExecutionMetadata =
      AiCompletionExecutionMetadata(
        sessionId = sessionId,
        call = call,
        state = AiCompletionExecutionMetadata.State.IN_PROGRESS,
        context = AiCompletionExecutionMetadata.Context(duration = Duration.millis(paramsTime))
      )
    entity[AiCompletionHistoryViewEntity.HistoryAttr] =
      entity.history.putMaintainingSizeLimit(sessionId, completionExecutionMetadata)
    return completionExecutionMetadata
  }
  return null
}

private fun ChangeScope.tryUpdateCompletionExecutionMetadata(
  sessionId: UID,
  updateAction: (AiCompletionExecutionMetadata) -> AiCompletionExecutionMetadata,
): AiCompletionExecutionMetadata? {
  // Shared by every update below: fetch, transform, write back; a missing entity or an unknown or
  // evicted session yields null.
  val entity = AiCompletionHistoryViewEntity.singleOrNull() ?: return null
  val metadata = entity.history[sessionId] ?: return null
  val updatedMetadata = updateAction(metadata)
  // Rejects an update that changes the session id, so an entry cannot move under another key; the
  // stored entry stays as it was.
  if (updatedMetadata.sessionId != metadata.sessionId) return null
  entity[AiCompletionHistoryViewEntity.HistoryAttr] =
    entity.history.putMaintainingSizeLimit(metadata.sessionId, updatedMetadata)
  return updatedMetadata
}

internal fun ChangeScope.logCompletionExecutionMetadataEnd(
  sessionId: UID,
  result: Result<String>,
  duration: Duration,
): AiCompletionExecutionMetadata? =
  tryUpdateCompletionExecutionMetadata(sessionId) { metadata ->
    val state = when {
      // Success maps to COMPLETED, a CancellationException failure to CANCELLED, and any other
      // failure to FAILED.
      result.isSuccess -> AiCompletionExecutionMetadata.State.COMPLETED
      result.exceptionOrNull() is CancellationException -> AiCompletionExecutionMetadata.State.CANCELLED
      else -> AiCompletionExecutionMetadata.State.FAILED
    }
    // A response is built only on success; on failure the copy sets response to null, clearing any
    // earlier one.
    val response = result.getOrNull()?.let { AiCompletionExecutionMetadata.Response(duration = duration, result = it) }
    return@tryUpdateCompletionExecutionMetadata metadata.copy(state = state, response = response)
  }

internal fun ChangeScope.logMockedCompletionExecutionMetadata(
  sessionId: UID,
  languageId: String,
  completionProviderName: String,
  address: FileAddress,
  mockedResponse: String,
): AiCompletionExecutionMetadata? {
  // Unlike the other starts there is no duplicate check, so a mocked entry replaces any existing
  // one for the same session.
  if (isInternalMode() && isJetBrainsLicense()) {
    val entity = AiCompletionHistoryViewEntity.singleOrNull() ?: return null
    // Stored already COMPLETED with zero durations, since no real request is made.
    val completionExecutionMetadata = AiCompletionExecutionMetadata(
      sessionId = sessionId,
      call = AiCompletionExecutionMetadata.Call.Mocked(
        start = Timestamp.now(),
        address = address,
        language = languageId,
        completionProviderName = completionProviderName
      ),
      state = AiCompletionExecutionMetadata.State.COMPLETED,
      context = AiCompletionExecutionMetadata.Context(duration = Duration.ZERO),
      response = AiCompletionExecutionMetadata.Response(
        duration = Duration.ZERO,
        result = mockedResponse
      )
    )
    entity[AiCompletionHistoryViewEntity.HistoryAttr] =
      entity.history.putMaintainingSizeLimit(sessionId, completionExecutionMetadata)
    return completionExecutionMetadata
  }
  return null
}

/**
 * Records the suggestion as first produced, replacing any earlier initial suggestion for this
 * session.
 */
internal fun ChangeScope.logCompletionExecutionMetadataInitialSuggestion(
  sessionId: UID,
  aiCompletionSuggestion: AiCompletionSuggestion,
  textWithSuggestion: Text,
): AiCompletionExecutionMetadata? =
  tryUpdateCompletionExecutionMetadata(sessionId) { metadata ->
    return@tryUpdateCompletionExecutionMetadata metadata.copy(
      initialSuggestion = AiCompletionExecutionMetadata.Suggestion(aiCompletionSuggestion, textWithSuggestion)
    )
  }

/**
 * Records the suggestion after processing, replacing any earlier final one.
 */
internal fun ChangeScope.logCompletionExecutionMetadataFinalSuggestion(
  sessionId: UID,
  aiCompletionSuggestion: AiCompletionSuggestion,
  textWithSuggestion: Text,
): AiCompletionExecutionMetadata? =
  tryUpdateCompletionExecutionMetadata(sessionId) { metadata ->
    return@tryUpdateCompletionExecutionMetadata metadata.copy(
      finalSuggestion = AiCompletionExecutionMetadata.Suggestion(aiCompletionSuggestion, textWithSuggestion)
    )
  }

/**
 * Each filter becomes one step in input order, holding its time, its class name (or "Anonymous
 * filter" when the class has no simple name) and the ranges it replaces.
 */
internal fun ChangeScope.logCompletionExecutionMetadataFiltration(
  sessionId: UID,
  aiCompletionSuggestion: AiCompletionSuggestion,
  textWithSuggestion: Text,
  filtersWithResults: List<Triple<AiCompletionFilter, Duration, List<TextRange>>>,
): AiCompletionExecutionMetadata? =
  tryUpdateCompletionExecutionMetadata(sessionId) { metadata ->
    val steps = filtersWithResults.map { (filter, filterTime, rangesToReplace) ->
      AiCompletionExecutionMetadata.Filtration.Step(
        filterTime,
        filter::class.simpleName ?: "Anonymous filter",
        rangesToReplace
      )
    }
    return@tryUpdateCompletionExecutionMetadata metadata.copy(
      filtration = AiCompletionExecutionMetadata.Filtration(aiCompletionSuggestion, textWithSuggestion, steps)
    )
  }
