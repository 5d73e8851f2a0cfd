/*
 * Streams an AI response for a code generation entity into its editor. requestAi picks a request
 * builder by the params type. Each builder calls either the task API or a prompt-based call,
 * depending on a feature flag. The resulting event flow is reduced to message strings, passed
 * through the params' post-processor, and written at the target anchor chunk by chunk. Request
 * errors become a notification or banner and delete the entity. After the stream ends, the entity
 * is finished, its state settled and its highlighted interval reshaped.
 */
package fleet.ai.frontend.editor

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.model.cloud.exceptions.HTTPConnectionError
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import ai.grazie.model.nlp.encoder.TokenCounter
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.library.v2.code.fleet.FleetGenerateCodeTask
import ai.grazie.model.task.library.v2.code.fleet.FleetGenerateDocumentationTask
import ai.grazie.model.task.library.v2.code.fleet.FleetRewriteCodeTask

import andel.editor.EditorScrollCommand
import fleet.frontend.editor.scrollTo
import andel.editor.EditorScrollKind
import andel.intervals.Intervals
import andel.text.insertOperation

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.exists
import fleet.common.document.takeIfExists

import fleet.ai.common.prompts.generateCodePrompt
import fleet.ai.common.prompts.generateDocumentationPrompt
import fleet.ai.common.prompts.rewriteCodePrompt
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.AiTask
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.ai.frontend.api.internal.callTask
import fleet.ai.frontend.api.internal.onFirst
import fleet.ai.frontend.api.internal.toAiChatMessage
import fleet.ai.frontend.settings.AiFeature
import fleet.ai.frontend.view.showConnectionErrorBanner
import fleet.api.name
import fleet.common.document.languageId
import fleet.common.document.locationFileAddress
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.generatedEdit
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.lang.name
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.util.nextLongValue
import fleet.util.logging.KLoggers
import fleet.util.normalizeLineEndings

import java.io.IOException
import java.nio.channels.UnresolvedAddressException
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEmpty

import elnovia.model.components.editor.typeIn

internal object RequestAi {
  val logger = KLoggers.logger(RequestAi::class)
}

/**
 * Runs inside withEntities so the whole pipeline is scoped to the entity's existence, and suspends
 * until the response is fully inserted or the flow fails.
 */
suspend fun requestAi(pluginScope: PluginScope, client: SuspendableAPIGatewayClient, codeGeneration: AiCodeGenerationEntity) {
  withEntities(codeGeneration) {
    val resultFlow = when (val params = codeGeneration.params) {
      is AiGenerationParams.GenerateCode -> requestGenerateCode(client, codeGeneration, params)
      is AiGenerationParams.GenerateDocumentation -> requestGenerateDocumentation(client, codeGeneration, params)
    }

    // The catch sits upstream of filtering and insertion, so it only sees failures from the
    // request flow itself; failures thrown while inserting are not handled here. When the handler
    // returns normally, the flow just ends and no further chunks are inserted.
    resultFlow.catch { handleNetworkException(pluginScope, codeGeneration, it) }
      .filterIsInstance<AiStreamEvent.AiMessage>()
      .map { it.message }
      .let { codeGeneration.params.postProcessor(it) }
      .let { insertResponseAtCarets(pluginScope, it, codeGeneration) }
  }
}

/**
 * Request code generation, using either functions task API, or chat completion API
 */
private suspend fun requestGenerateCode(
  client: SuspendableAPIGatewayClient,
  codeGeneration: AiCodeGenerationEntity,
  params: AiGenerationParams.GenerateCode
): Flow<AiStreamEvent> {
  // The feature flag decides between a structured task call and a hand-built prompt; both yield
  // the same AiStreamEvent flow.
  return if (AiFeature.Chat.tasks.isEnabled()) {
    // In the task path the context is taken without a token budget, unlike the prompt path below.
    val context = getSurroundingDeclarationTextWithCaretMarker(codeGeneration.editor, codeGeneration.targetAnchor.offset)
    // A null contentToRewrite means plain generation; otherwise the selected content is sent to be
    // rewritten.
    val task = when (params.contentToRewrite) {
      null -> FleetGenerateCodeTask.default(params.prompt, context, getFilename(codeGeneration), getLanguageId(codeGeneration))
      else -> FleetRewriteCodeTask.default(
        params.prompt,
        context,
        params.contentToRewrite,
        getFilename(codeGeneration),
        getLanguageId(codeGeneration)
      )
    }.toAiTask()

    callTask(client, task, codeGeneration.session, codeGeneration.reporter)
  }
  else {
    val editor = codeGeneration.editor
    val offset = codeGeneration.targetAnchor.offset
    // The context is passed as a deferred lambda so the prompt builder can size it to its own
    // token counter and maximum token count.
    val context: suspend (TokenCounter, Int) -> String = { counter, maxTokens ->
      getSurroundingDeclarationTextWithCaretMarker(editor, offset, counter, maxTokens)
    }

    val prompt = when (params.contentToRewrite) {
      null -> generateCodePrompt(params.prompt, getFilename(codeGeneration), getLanguageId(codeGeneration), context)
      else -> rewriteCodePrompt(params.prompt, getFilename(codeGeneration), getLanguageId(codeGeneration), params.contentToRewrite, context)
    }
    callLLMWithFunctions(client, prompt, codeGeneration.session, codeGeneration.reporter)
  }
}

/**
 * Request documentation generation, using either functions task API, or chat completion API
 */
private suspend fun requestGenerateDocumentation(
  client: SuspendableAPIGatewayClient,
  codeGeneration: AiCodeGenerationEntity,
  params: AiGenerationParams.GenerateDocumentation
): Flow<AiStreamEvent> {
  return if (AiFeature.Chat.tasks.isEnabled()) {
    // The declaration's full node text is sent as the definition, and a missing contentToRewrite
    // is sent as an empty string.
    val definition = params.declaration.node.text.toString()
    val task = FleetGenerateDocumentationTask.default(definition, params.contentToRewrite.orEmpty(), params.declaration.name(), getLanguageId(codeGeneration)).toAiTask()
    callTask(client, task, codeGeneration.session, codeGeneration.reporter)
  }
  else {
    val prompt = generateDocumentationPrompt(params.declaration, getLanguageId(codeGeneration))
    callLLMWithFunctions(client, prompt, codeGeneration.session, codeGeneration.reporter)
  }
}

/**
 * Null when the document has no file address.
 */
private fun getFilename(codeGeneration: AiCodeGenerationEntity) =
  codeGeneration.editor.document.locationFileAddress?.name

/**
 * Null when the document has no language id; Locale.ROOT keeps the lowercasing independent of the
 * user's locale.
 */
private fun getLanguageId(codeGeneration: AiCodeGenerationEntity) =
  codeGeneration.editor.document.languageId?.name?.lowercase(Locale.ROOT)

/**
 * Wraps the task call as the single message of an AiTask.
 */
private fun TaskCall.toAiTask() = AiTask(listOf(toAiChatMessage()))

/**
 * HTTP status failures get an editor notification at the anchor, connection failures get a banner
 * naming the feature, and anything else is rethrown; in every case the entity is deleted. The
 * deletion is scheduled with changeAsync, so it is not awaited before returning or rethrowing.
 */
private fun handleNetworkException(pluginScope: PluginScope, codeGeneration: AiCodeGenerationEntity, exception: Throwable) {
  when (exception) {
    is HTTPStatusException -> {
      // With status 500 and a description, this gives "Code 500 - " followed by the description;
      // without a description, only the status as text.
      val message = exception.description?.let { "Code ${exception.status} - $it" } ?: exception.status.toString()
      RequestAi.logger.warn { "Exception during AI provider call: $message" }
      pluginScope.changeAsync {
        showEditorNotification(
          codeGeneration.editor,
          codeGeneration.targetAnchor.offset,
          DpOffset.Zero,
          "Code generation has failed with code ${exception.status}."
        )
        delete(codeGeneration)
      }
    }
    else -> when {
      exception.isNetworkConnectionError() -> {
        RequestAi.logger.warn { "Exception during AI provider call: ${exception.message}" }
        pluginScope.changeAsync {
          showConnectionErrorBanner(
            when (codeGeneration.params) {
              is AiGenerationParams.GenerateCode -> "Generate Code"
              is AiGenerationParams.GenerateDocumentation -> "Generate Documentation"
            }
          )
          delete(codeGeneration)
        }
      }
      else -> {
        pluginScope.changeAsync {
          delete(codeGeneration)
        }

        throw exception
      }
    }
  }
}

/**
 * Treats any IOException, gateway connection error or unresolved address as a connectivity problem
 * rather than a server-side failure.
 */
fun Throwable.isNetworkConnectionError(): Boolean {
  return this is IOException || this is HTTPConnectionError || this is UnresolvedAddressException
}

private suspend fun insertResponseAtCarets(
  pluginScope: PluginScope,
  resultFlow: Flow<String>,
  codeGeneration: AiCodeGenerationEntity,
) {

  val editor = codeGeneration.editor
  val anchor = codeGeneration.targetAnchor
  // For documentation, the comment line prefix is appended to the indent, so an indent of four
  // spaces and a prefix of "* " gives "    * " before each new line.
  val linePrefix = when (val params = codeGeneration.params) {
    is AiGenerationParams.GenerateCode -> params.indent
    is AiGenerationParams.GenerateDocumentation -> params.indent + (params.docCommentHandler.documentationCommentLinePrefix ?: "")
  }

  // The wait saga lets the user cancel while no text has arrived yet; it is removed as soon as the
  // first chunk appears.
  val waitSaga = registerAsEditorCancellableSaga(editor, false)

  resultFlow
    .onFirst { change { delete(waitSaga) } }
      .onCompletion {
      // onCompletion runs on normal completion, failure and cancellation alike, and it runs before
      // onEmpty below, because onEmpty is downstream of it.
      withEntities(codeGeneration) {
        change {
          finishGenerationAndRequestReview(pluginScope, codeGeneration)
          // An ERROR state set earlier is kept. For an empty response, this block first sets DONE,
          // and onEmpty then overwrites it with ERROR.
          if (codeGeneration.state != GenerationState.ERROR) {
            set(codeGeneration, AiCodeGenerationEntity.stateAttr, GenerationState.DONE)
          }

          groundInterval(codeGeneration.lifetimeRangeMarker)
        }
      }
    }
    .onEmpty {
      change {
        // The notification goes at the anchor if it still exists, else at the primary caret; if
        // the editor is gone too, the notification and the state change are both skipped.
        val offset = when {
          anchor.exists() -> anchor.offset
          editor.exists() -> editor.multiCaret.primaryCaret.offset
          else -> return@change
        }
        showEditorNotification(editor, offset, null, "No response from AI")
        // The entity may already be deleted by this point, in which case no state is recorded.
        val saved = codeGeneration.takeIfExists() ?: return@change
        set(saved, AiCodeGenerationEntity.stateAttr, GenerationState.ERROR)
      }
    }
    .collect {
      // Each chunk is prefixed on its own, so a newline that ends one chunk already carries the
      // prefix for the next line.
      val stringToInsert = buildMessageWithPrefix(it, linePrefix)
      checkAndInsert(codeGeneration, stringToInsert)
    }

}

/**
 * A CancellationException stops the collecting coroutine as a cancellation rather than a failure,
 * which ends the stream once the entity is deleted or the user has stopped generation.
 */
private suspend fun checkAndInsert(codeGeneration: AiCodeGenerationEntity, message: String) {
  if (!codeGeneration.exists() || codeGeneration.state == GenerationState.STOPPED) {
    RequestAi.logger.info { "AiCodeGenerationEntity was deleted or code generation was stopped, cancelling the coroutine" }
    throw CancellationException("Stop calling AI due to generation was stopped by the user")
  }

  change {
    // Checked again inside the transaction because the entity, editor or anchor can disappear
    // between the check above and this change; in that case the chunk is silently dropped.
    if (!codeGeneration.exists()) return@change
    val editor = codeGeneration.editor.takeIfExists() ?: return@change
    val anchor = codeGeneration.targetAnchor.takeIfExists() ?: return@change

    editor.generatedEdit(this, codeGeneration.undoGroup) {
      // When the primary caret sits at the anchor, the text is typed through the editor; otherwise
      // it is inserted into the document directly at the anchor offset.
      if (anchor.offset == multiCaret.primaryCaret.offset) {
        typeIn(this, message)
      }
      else {
        document.edit(insertOperation(document.text.view(), anchor.offset.toInt(), message))

      }
      // Scrolls by the smallest amount needed to bring the anchor into view after each chunk.
      scrollTo(EditorScrollCommand(
        anchor.offset,
        anchor.offset,
        EditorScrollKind.Smallest,
        EditorScrollKind.Smallest,
        false,
        nextLongValue()
      ))
    }
  }
}

/**
 * Normalizes the line endings of [message] and inserts [linePrefix] after its newlines.
 */
private fun buildMessageWithPrefix(message: String, linePrefix: String): String {
  val normalizedText = message.normalizeLineEndings()
  val newlineIndices = normalizedText.mapIndexedNotNull { index, s ->
    if (s == '\n') {
      index
    }
    else null
  }

  // With a blank prefix, only the last newline of each run of consecutive newlines gets the prefix.
  val newLineIndicesToProcess = if (linePrefix.isBlank()) newlineIndices.mapIndexedNotNull { index, previousIndex ->
    val nextLineIndex = newlineIndices.getOrNull(index + 1)
    // For "a\n\nb\n", the newline indices are [1, 2, 4]; with a blank prefix, 1 is dropped because
    // 2 follows it, leaving [2, 4].
    previousIndex.takeIf { nextLineIndex == null || nextLineIndex != previousIndex + 1 }
  }
  else newlineIndices

  return buildString {
    append(normalizedText)
    // Inserting from the highest index down keeps the lower indices valid. For "a\nb" with prefix
    // "//", the index is 1, giving "a\n//b"; the first line never gets a prefix, and a trailing
    // newline does.
    newLineIndicesToProcess.reversed().forEach {
      insert(it + 1, linePrefix)
    }
  }
}


/**
 * Copies each interval with both ends open and rebuilds the set with a builder that drops
 * collapsed intervals, so zero-length ranges disappear; with no intervals, the attribute is set to
 * null.
 */
private fun ChangeScope.groundInterval(lifetimeRangeMarker: AiGeneratedChunkHighlighterEntity) {
  lifetimeRangeMarker[DocumentMarkupEntity.intervalsAttr] =
    lifetimeRangeMarker.intervals?.let { intervals ->
      Intervals.droppingCollapsed<Any?>().fromIntervals(intervals.asIterable().map { it.copy(closedLeft = false, closedRight = false) })
    }
}
