/*
 * Runs a unit-test-generation turn for a chat tab and keeps the generated test suite in sync with
 * its own document. It finds the TestSuiteEntity linked to the chat and gets or creates its
 * document. It opens that document in the last focused window, then streams model output into a
 * new visible message. Tool call and response events are rendered with updateChatMessage. Text
 * events go through updateUnitTestGenerationMessageWithNewChunk. That function rebuilds the
 * chunks, swaps the last code snippet for a UnitTestGenerationChunk, and writes the snippet's code
 * into both the entity and the document. If the model exceeds its function-call limit, the request
 * is repeated without tools.
 */
package fleet.ai.frontend.actions

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import andel.operation.Operation
import andel.text.charSequence
import com.jetbrains.rhizomedb.entity
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageUpdate
import fleet.ai.frontend.api.internal.buildChunkedMessage
import fleet.ai.frontend.api.internal.history
import fleet.ai.frontend.api.internal.updateChatMessage
import fleet.ai.frontend.api.internal.updateMessageWithNewChunk
import fleet.ai.frontend.api.internal.withNewVisibleMessage
import fleet.ai.frontend.api.internal.requestWithProgress
import fleet.ai.frontend.functions.ChatQuestionUserTool
import fleet.ai.frontend.testspark.api.TestGenerationState
import fleet.ai.frontend.testspark.api.TestSuiteDocumentEntity
import fleet.ai.frontend.testspark.api.TestSuiteEntity
import fleet.ai.frontend.testspark.api.generateUnitTestsRequest
import fleet.ai.frontend.testspark.api.getOrCreateTestSuiteDocument
import fleet.ai.frontend.testspark.api.isGenerationCompleted
import fleet.common.document.location
import fleet.frontend.document.mutate
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.flow.filter

/**
 * Holds only the logger, named after this object's class.
 */
private object AiTestsGenerationAction {
  val logger: KLogger = KLoggers.logger(AiTestsGenerationAction::class)
}

/**
 * When regeneration is false, the current snippet is saved as previousMessageSnippet before
 * generating. A regeneration keeps the earlier baseline, so previousContent still refers to the
 * suite as it was before the first run.
 */
suspend fun PluginScope.generateUnitTests(
  chatTabEntity: AiAssistantTabEntity,
  regeneration: Boolean = false,
) {
  requestWithProgress(this, chatTabEntity) {
    // Without a suite the session cannot continue: the code logs, shows an error notification and
    // leaves the progress block before any message is created.
    val testSuiteEntity = entity(TestSuiteEntity.aiChatIdAttr, chatTabEntity.chat.uid) ?: run {
      AiTestsGenerationAction.logger.warn("TestSuiteEntity for chat with UID '${chatTabEntity.chat.uid}' not found")
      change { createErrorNotification("File with the test suite not found. Cannot continue this unit test generation session.") }
      return@requestWithProgress
    }

    val testSuiteEntityUID = testSuiteEntity.uid
    val snippet = testSuiteEntity.snippet
    val originalFilename = testSuiteEntity.filename
    val originalContextLanguageId = testSuiteEntity.languageId
    val originalMediaType = testSuiteEntity.mediaType

    // The suite's snippet, filename, language and media type are read here and passed on to get or
    // create the backing document.
    val testSuiteDocumentEntity = testSuiteEntityUID.getOrCreateTestSuiteDocument(snippet, originalFilename, originalContextLanguageId, originalMediaType)

    val location = testSuiteDocumentEntity.document.location()

    // The suite document is opened before the chat message is created, so the user sees the file
    // that later updates will rewrite.
    navigate(location, ShowOpts(window = lastFocusedWindow()))

    withNewVisibleMessage(chatTabEntity.chat) { visibleMessage ->
      if (!regeneration) {
        // Saving the snippet happens in a change transaction, inside the new message's scope.
        change {
          testSuiteEntity[TestSuiteEntity.previousMessageSnippet] = testSuiteEntity.snippet
        }
      }

      val functions = listOf(
        ChatQuestionUserTool(
          chatEntity = chatTabEntity,
          currentMessage = visibleMessage,
          invokeCases = listOf(
            "Use this tool to ask a user about their preference of testing and mocking frameworks to use for test generation",
            "Use this tool action BEFORE generating a test suite to match the user's preference",
          )
        ),
      )

      // The history is read once, so the tool-less retry sends the same history as the first
      // request.
      val history = chatTabEntity.chat.history()
      val reporter = AiReports.TestGeneration(chatTabEntity.chat.source, testSuiteEntity.languageId?.name)

      chatTabEntity.let { requestor ->
        val aiStreamEvents = requestor.generateUnitTestsRequest(history, functions, reporter)
        // Each element pairs the stream event, which may be null, with the accumulated
        // TestGenerationState that the chunk update renders.
        aiStreamEvents.collect { (response, state) ->
          when (response) {
            // retry without tools once the model has called them too often
            is AiStreamEvent.Error.ExceededLimitOfFunctionCalls -> {
              // The retry sends no tools and forwards only AiMessage events. Its states, not the
              // first stream's, then drive the message and the document.
              val withoutFunctions = chatTabEntity.generateUnitTestsRequest(history, emptyList(), reporter)
              withoutFunctions
                .filter { it.event is AiStreamEvent.AiMessage }
                .collect {
                  updateUnitTestGenerationMessageWithNewChunk(it.state, visibleMessage, testSuiteEntity, testSuiteDocumentEntity)
                }
            }
            // A null event is handled like a text message, so state-only updates still refresh the
            // message.
            null, is AiStreamEvent.AiMessage -> updateUnitTestGenerationMessageWithNewChunk(state, visibleMessage, testSuiteEntity, testSuiteDocumentEntity)
            is AiStreamEvent.AiFunctionEvent.AiFunctionCall, is AiStreamEvent.AiFunctionEvent.AiFunctionResponse -> updateChatMessage(response, visibleMessage, chatTabEntity.chat)
            else -> error("Unexpected message")
          }
        }
      }
    }
  }
}

/**
 * Returns the message entity produced by updateMessageWithNewChunk after appending state.delta.
 */
internal suspend fun updateUnitTestGenerationMessageWithNewChunk(
  state: TestGenerationState,
  visibleMessage: ChatMessageEntity,
  testSuiteEntity: TestSuiteEntity,
  testSuiteDocumentEntity: TestSuiteDocumentEntity,
): ChatMessageEntity {
  return updateMessageWithNewChunk(state.delta, visibleMessage) { messageChunks ->
    val (chunkedMessage, _) = buildChunkedMessage(messageChunks)

    // An error takes priority over progress. A finished run with no error clears the meta to null.
    val meta: ChatMessageMeta? = when {
      state.error != null -> {
        ChatMessageMeta.Error(state.error, "Encountered an error during unit test generation.")
      }

      !state.isGenerationCompleted -> {
        ChatMessageMeta.InProgress("Generating unit tests…", true)
      }

      else -> null
    }

    // Example: [Text, CodeSnippet(a), Text, CodeSnippet(b)] becomes [Text, CodeSnippet(a), Text].
    // The uid of b then goes into the UnitTestGenerationChunk.
    val chunks = chunkedMessage.toMutableList()
    // remove the last CodeSnippet chunk from the list as we assume it was incorrectly splitted and should be UnitTestGenerationChunk.
    val index = chunks.indexOfLast { it is ChatMessageChunk.CodeSnippet }
    if (index != -1) {
      chunks.removeAt(index)
    }
    // The uid is read from the unmodified chunkedMessage, so it is the removed snippet's uid. With
    // no snippet at all, the plain chunks and meta are returned and no UnitTestGenerationChunk is
    // added.
    val testSuiteSnippetUID = chunkedMessage.filterIsInstance<ChatMessageChunk.CodeSnippet>().lastOrNull()?.chatSnippetEntityUID ?: return@updateMessageWithNewChunk ChatMessageUpdate(chunks, meta)

    // replace test suite document and its entity when the new code snippet is produced by AI
    (testSuiteSnippetUID.byUidOrNull<AiChatSnippetEntity>())?.let { testSuiteSnippetEntity ->
      val testSuiteCode = testSuiteSnippetEntity.document.text.view().charSequence().toString()
      // If the uid resolves to no snippet entity, this sync is skipped, but the
      // UnitTestGenerationChunk is still appended.
      change {
        testSuiteEntity[TestSuiteEntity.snippetAttr] = testSuiteCode
        testSuiteDocumentEntity.document.mutate(this) {
          // The document's whole current text, from offset 0 to its char count, is replaced with
          // the snippet code. This happens in the same transaction as the attribute write, so the
          // entity and the document hold the same code.
          edit(Operation.replaceAt(0L, text.view().charSequence().toString(), testSuiteCode, text.charCount))
        }
      }
    }

    // The copied state records which snippet holds the suite. previousContent is trimIndented so
    // it can be compared with the new code.
    ChatMessageUpdate(
      chunks + ChatMessageChunk.UnitTestGenerationChunk(
        state.copy(testSuiteSnippetUID = testSuiteSnippetUID),
        testSuiteEntityId = testSuiteDocumentEntity.testSuiteEntityId,
        filename = testSuiteEntity.filename,
        previousContent = testSuiteEntity.previousMessageSnippet.trimIndent(),
        languageId = testSuiteEntity.languageId,
        mediaType = testSuiteEntity.mediaType,
      ),
      meta,
    )
  }
}
