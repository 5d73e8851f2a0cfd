/*
 * Sends either a chat prompt or a task to the AI gateway and turns the streamed reply into
 * AiStreamEvent values. callLLMWithFunctions checks the prompt's token count against the model's
 * context size and then hands off; callTask hands off directly. Both go through callGrazie, which
 * repeats callGrazieApi rounds and appends each function call and response to a shared message
 * list so the next round sees them. One-time reporting, logging and error mapping wrap the whole
 * flow. callGrazieApi buffers streamed function-call fragments, evaluates the matching function
 * after the stream ends, and emits either its response or a task call.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.llm.provider.openai.profile.OpenAIChatGPTLLMTokenCounter
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import ai.grazie.model.llm.chat.response.LLMResponseFormat
import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.llm.data.stream.LLMStreamData
import ai.grazie.model.llm.data.stream.LLMStreamFunctionCall
import ai.grazie.model.llm.data.stream.LLMStreamMetaData
import ai.grazie.model.llm.data.stream.LLMStreamText
import ai.grazie.model.llm.chat.function.LLMFunction
import ai.grazie.model.llm.parameters.LLMParameters
import ai.grazie.model.llm.prompt.LLMPromptID
import ai.grazie.model.nlp.encoder.TokenCounter
import ai.grazie.model.task.data.TaskStreamData
import ai.grazie.model.task.data.TaskStreamFunctionCall
import ai.grazie.model.task.data.TaskStreamMetaData
import ai.grazie.model.task.data.TaskStreamText
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import ai.grazie.model.task.library.v2.chat.TasksChatMessage
import ai.grazie.model.task.library.v2.chat.TasksChatTaskMessage
import ai.grazie.utils.attributes.Attributes
import ai.grazie.utils.json.JSON

import fleet.ai.cloud.common.llm.toLlmFunction
import fleet.ai.common.Prompt
import fleet.ai.common.ResponseSchema
import fleet.ai.cloud.common.llm.getContextSize
import fleet.ai.common.obtainBaseTokenCounter
import fleet.ai.common.prompts.ChatActionModelAttributes
import fleet.ai.frontend.api.evaluate
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import fleet.ai.frontend.editor.isNetworkConnectionError
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.common.log
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.actions.ActionsReports
import fleet.util.UID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

import kotlin.time.TimeSource

/**
 * Counts the prompt's messages together with its attributes (functions, temperature, schema,
 * predicted output) before anything is sent. If the prompt is too large, the caller gets a
 * one-event error flow, and neither the service nor the reporter is touched. For example, with a
 * context size of 8192 and 9000 prompt tokens the error reads "Too many tokens requested (max
 * 8192, got 9000)".
 */
suspend fun callLLMWithFunctions(
  client: SuspendableAPIGatewayClient,
  prompt: Prompt,
  sessionId: UID?,
  reporter: AiReports.AiReporter?,
): Flow<AiStreamEvent> {
  val tokenizer = obtainBaseTokenCounter()
  val tokenCounter = OpenAIChatGPTLLMTokenCounter(tokenizer)
  val contextSize = getContextSize(prompt.model)
  val chat = LLMChat(prompt.messages.toLlmChatMessages().toTypedArray())
  val attributes = prompt.toAttributes()
  val promptTokens = tokenCounter.countContextTokens(chat, attributes)
  ProtocolLogger.logger.info { "Calling: [${prompt.purpose}] on ${prompt.model} with ${promptTokens}/$contextSize tokens and functions: ${prompt.functions().map { it.name }}" }
  // The comparison is strictly greater, so a prompt that exactly fills the context is still sent.
  if (promptTokens > contextSize) {
    return flowOf(AiStreamEvent.Error.TypedError("Client error", "Too many tokens requested (max $contextSize, got $promptTokens)"))
  }
  reporter?.logPromptSent(sessionId, promptTokens)
  // The same tokenizer is passed on so that the response tokens can be counted when the flow
  // completes.
  return callGrazie(client, Either.Left(prompt), tokenizer, sessionId, reporter)
}

/**
 * Unlike the prompt path, a task gets no token check before it is sent.
 */
suspend fun callTask(
  client: SuspendableAPIGatewayClient,
  task: AiTask,
  sessionId: UID?,
  reporter: AiReports.AiReporter?,
): Flow<AiStreamEvent> {
  val tokenizer = obtainBaseTokenCounter()
  reporter?.logTaskCalled(sessionId)
  return callGrazie(client, Either.Right(task), tokenizer, sessionId, reporter)
}

/**
 * The message list, text builders and counters are created once per callGrazie call, outside the
 * flow builder. They are not reset when the returned flow is collected.
 */
private fun callGrazie(
  client: SuspendableAPIGatewayClient,
  promptOrTask: Either<Prompt, AiTask>,
  tokenizer: TokenCounter,
  sessionId: UID?,
  reporter: AiReports.AiReporter?,
): Flow<AiStreamEvent> {
  // This single time mark feeds three timings: response start, response received and the reported
  // duration.
  val start = TimeSource.Monotonic.markNow()
  // Starts from the caller's messages; each round appends function calls and responses so the
  // following round resends the whole exchange.
  val aggregatedMessages = promptOrTask.getMessages().toMutableList()
  val response = StringBuilder()
  val responseText = StringBuilder()
  var countFunctionOrTaskCalls = 0
  var nextIsFunctionOrTaskCall = false
  return flow {
    // Keep querying the service while it answers with function or task calls, up to the allowed number of calls.
    do {
      // The check runs before every round, including the first. With a limit of 3, after three
      // call events the fourth round emits ExceededLimitOfFunctionCalls instead of querying. With
      // a limit of 0, no request is made at all.
      if (countFunctionOrTaskCalls >= promptOrTask.getMaxFunctionOrTaskCalls()) {
        emit(AiStreamEvent.Error.ExceededLimitOfFunctionCalls(promptOrTask.getMaxFunctionOrTaskCalls()))
        return@flow
      }
      // Resetting here means a round that ends with only text stops the loop.
      nextIsFunctionOrTaskCall = false
      // withMessages builds a copy carrying the aggregated list, so the model receives all earlier
      // calls and responses.
      callGrazieApi(client, promptOrTask.withMessages(aggregatedMessages)).collect {
        when (it) {
          is AiStreamEvent.AiMessage -> nextIsFunctionOrTaskCall = false
          is AiStreamEvent.AiFunctionEvent.AiFunctionCall -> {
            // Records the call with its arguments as JSON text, so the model sees in the next
            // round which call it made.
            aggregatedMessages.add(AiChatFunctionCallMessage(it.function.name, it.arguments.toString()))
            nextIsFunctionOrTaskCall = true
          }
          is AiStreamEvent.AiFunctionEvent.AiFunctionResponse -> {
            // Records the function's result so the model can use it in the next round.
            aggregatedMessages.add(AiChatFunctionResponseMessage(it.function.name, it.result.toString()))
          }
          is AiStreamEvent.AiTaskCall -> {
            // A task call adds no message to the list but still triggers another round.
            nextIsFunctionOrTaskCall = true
          }
          is AiStreamEvent.Error.TypedError -> Unit
          is AiStreamEvent.Error.UnexpectedError -> Unit
          is AiStreamEvent.Error.ExceededLimitOfFunctionCalls -> Unit // Unreachable
        }
        // Every event, errors included, is forwarded to the collector before the counter is
        // updated.
        emit(it)
        // The counter goes up after a function or task call is emitted, once for each call: the
        // function's response that follows it in the same round is not counted again.
        if (it is AiStreamEvent.AiFunctionEvent.AiFunctionCall || it is AiStreamEvent.AiTaskCall) countFunctionOrTaskCalls += 1
      }
    } while (nextIsFunctionOrTaskCall)
  }
    .onFirst { reporter?.logResponseStart(sessionId, start.elapsedNow().inWholeMilliseconds) }
    .onEach { event ->
      if (event is AiStreamEvent.AiFunctionEvent.AiFunctionCall) log(AiReports.AiFunctionCallEvent, "$sessionId", event.function.name)
      when (event) {
        is AiStreamEvent.AiFunctionEvent.AiFunctionCall -> ProtocolLogger.logger.debug { "LLM fun call:\n${event.function.name}\n${event.arguments}" }
        is AiStreamEvent.AiFunctionEvent.AiFunctionResponse -> ProtocolLogger.logger.debug { "LLM fun response:\n${event.function.name},\nsuccess=${event.result.isSuccess}" }
        is AiStreamEvent.AiTaskCall -> ProtocolLogger.logger.debug { "Task call: \n${event.id}" }
        is AiStreamEvent.Error -> ProtocolLogger.logger.debug { "LLM error:\n${event.message()}" }
        else -> Unit
      }
      // response holds each event's default string form and feeds the token count at completion.
      // responseText holds the compact asString form, which is reported as the response field.
      response.append(event)
      responseText.append(event.asString())
    }
    .catch {
      when {
        it.isNetworkConnectionError() -> {
          emit(AiStreamEvent.Error.TypedError("Network error", ""))
        }
        it is HTTPStatusException -> {
          val errorType = when {
            it.isServerError() -> "Server Error"
            it.isClientError() -> "Client Error"
            else -> "Unexpected Error"
          }
          // Prefers the server's description, then the exception message, then the literal
          // "<empty>".
          val errorMessage = it.description ?: it.message ?: "<empty>"
          emit(AiStreamEvent.Error.TypedError(errorType, errorMessage, it.status))
          // The auth dialog is requested only after the error event has been emitted.
          if (it is HTTPStatusException.Unauthorized) {
            showAiAuthErrorDialogIfNeeded()
          }
        }
        else -> throw it
      }
    }
    .onCompletion {
      // onCompletion also runs after errors and cancellation, so the partial response text is
      // counted and reported in those cases too.
      val responseTokens = tokenizer.count(response.toString())
      reporter?.logResponseReceived(sessionId, responseTokens, start.elapsedNow().inWholeMilliseconds)
      ProtocolLogger.logger.debug { "AI service budget: $responseTokens response tokens" }
      // The request field uses the last message of the original input, not of the aggregated list.
      // It becomes null when there are no messages or the last one is empty.
      val content = promptOrTask.getMessages().lastOrNull()?.content?.takeIf { it.isNotEmpty() }
      AiPromptReports.chatQueryEvent.logVararg(
        FieldValue(AiPromptReports.requestField, content),
        FieldValue(AiPromptReports.responseField, responseText.toString()),
        FieldValue(AiPromptReports.isQAServiceField, false),
        FieldValue(ActionsReports.FieldsDescriptor.durationField, start.elapsedNow().inWholeMilliseconds),
      )
    }
}

// Runs the action for the first emitted value only.
fun <T> Flow<T>.onFirst(action: suspend (value: T) -> Unit): Flow<T> {
  // The flag lives outside onEach, so it is shared by every collection of the returned flow. The
  // action runs before the value moves downstream, and if the action throws, the flag stays false.
  var executed = false
  return onEach {
    if (!executed) {
      action(it)
      executed = true
    }
  }
}

/**
 * Gives compact labels for the reported response text. Function calls show only the name, without
 * arguments, and task calls show only the id.
 */
private fun AiStreamEvent.asString(): String =
  when (this) {
    is AiStreamEvent.AiMessage -> message
    is AiStreamEvent.AiFunctionEvent.AiFunctionCall -> "FUNC<${function.name}>"
    is AiStreamEvent.AiFunctionEvent.AiFunctionResponse -> "FUNC<${function.name}> = $result"
    is AiStreamEvent.AiTaskCall -> "TASK<$id>"
    is AiStreamEvent.Error.TypedError -> "ERROR<$message>"
    is AiStreamEvent.Error.UnexpectedError -> "ERROR<$message>"
    is AiStreamEvent.Error.ExceededLimitOfFunctionCalls -> "Exceeded Limit Of Function Calls"
  }

/**
 * Each parameter is added only when present; an empty function list adds no Functions entry. The
 * same attributes are used for token counting and for the actual request, so the count matches
 * what is sent.
 */
private fun Prompt.toAttributes(): Attributes = ChatActionModelAttributes(model, buildMap {
  val llmFunctions = functions().map { it.toLlmFunction() }
  if (llmFunctions.isNotEmpty()) {
    put(LLMParameters.Functions, Attributes.Value.Json(JSON.Default.string<List<LLMFunction>>(llmFunctions)))
  }
  temperature?.let { put(LLMParameters.Temperature, Attributes.Value.Double(it)) }
  schema?.toLlmResponseFormat()?.let { put(LLMParameters.ResponseFormat, Attributes.Value.Json(JSON.Default.string<LLMResponseFormat>(it))) }
  predictedOutput?.content?.let { put(LLMParameters.PredictedOutput, Attributes.Value.Text(it)) }
})

/**
 * Maps the schema's content and name onto a JSON response format.
 */
private fun ResponseSchema.toLlmResponseFormat(): LLMResponseFormat = LLMResponseFormat.Json(content, name)

/**
 * Uses the prompt id "chat" against the v7 chat endpoint. Metadata chunks become null and are
 * dropped.
 */
private suspend fun callLlmApi(
  client: SuspendableAPIGatewayClient,
  prompt: Prompt,
): Flow<AiStreamData> =
  client.llm().v7().chat(
    LLMPromptID("chat"),
    prompt.model,
    LLMChat(prompt.messages.toLlmChatMessages().toTypedArray()),
    prompt.toAttributes()
  ).mapNotNull { it.toAiStreamData() }

private suspend fun callTaskApi(
  client: SuspendableAPIGatewayClient,
  task: AiTask,
): Flow<AiStreamData> =
  client.tasksWithStreamData().execute(task.toGrazieTask()).mapNotNull { it.toAiStreamData() }

/**
 * Text chunks are emitted as they arrive, while function-call chunks are buffered. The name comes
 * from the last chunk that carries one, and the contents are concatenated. For example, ("search",
 * "{\"q\":") followed by (null, "\"x\"}") yields search with {"q":"x"}.
 */
private suspend fun callGrazieApi(
  client: SuspendableAPIGatewayClient,
  promptOrTask: Either<Prompt, AiTask>,
): Flow<AiStreamEvent> {
  val events = when (promptOrTask) {
    is Either.Left -> callLlmApi(client, promptOrTask.value)
    is Either.Right -> callTaskApi(client, promptOrTask.value)
  }
  var functionName: String? = null
  val functionContent = StringBuilder()
  return flow {
    // Empty text chunks are skipped, but empty function-call chunks are kept.
    events.filter { it !is AiStreamData.Text || it.content.isNotEmpty() }.collect { data ->
      if (data is AiStreamData.Text) {
        emit(AiStreamEvent.AiMessage(data.content))
      } else if (data is AiStreamData.FunctionCall) {
        data.name?.let { functionName = it }
        functionContent.append(data.content)
      }
    }
    // A stream without any function call ends the round after its text.
    if (functionName == null) return@flow
    // A name that matches none of the offered functions ends the round with no call event.
    val function = promptOrTask.getFunctions().firstOrNull { it.name == functionName } ?: return@flow
    // The concatenated content must parse as a JSON object. Otherwise the parse throws, and the
    // exception leaves this flow.
    val arguments = Json.parseToJsonElement(functionContent.toString()).jsonObject
    emit(AiStreamEvent.AiFunctionEvent.AiFunctionCall(function, arguments))
    // Tasks supply no model, so null is passed for them.
    val result = function.evaluate(arguments, promptOrTask.getModel())
    // A failed result (null from getOrNull) or a function response becomes AiFunctionResponse, a
    // task message becomes AiTaskCall, and any other message type raises an error.
    when (val message = result.getOrNull()) {
      is TasksChatFunctionResponseMessage, null -> emit(AiStreamEvent.AiFunctionEvent.AiFunctionResponse(function, result.content()))
      is TasksChatTaskMessage -> emit(AiStreamEvent.AiTaskCall(message.id, message.parameters))
      else -> error("Unexpected message type: $message")
    }
  }
}

/**
 * Only success values are mapped; a failure passes through unchanged. A null success value falls
 * to the else branch and becomes "Error".
 */
private fun Result<TasksChatMessage?>.content() =
  map {
    when (it) {
      is TasksChatFunctionResponseMessage -> it.result
      is TasksChatTaskMessage -> "Task(${it.id})"
      else -> "Error"
    }
  }

private fun Either<Prompt, AiTask>.getMessages() = when (this) {
  is Either.Left -> value.messages
  is Either.Right -> value.messages
}

private fun Either<Prompt, AiTask>.getFunctions() = when (this) {
  is Either.Left -> value.functions()
  is Either.Right -> value.functions
}

/**
 * The limit comes from differently named properties on Prompt and AiTask.
 */
private fun Either<Prompt, AiTask>.getMaxFunctionOrTaskCalls() = when (this) {
  is Either.Left -> value.maximumFunctionCalls
  is Either.Right -> value.maxFunctionOrTaskCalls
}

private fun Either<Prompt, AiTask>.getModel() = when (this) {
  is Either.Left -> value.model
  is Either.Right -> null
}

/**
 * Builds a new Prompt or AiTask with the given messages. The original's messages, which
 * onCompletion reads, are left in place.
 */
private fun Either<Prompt, AiTask>.withMessages(newMessages: List<AiChatMessage>): Either<Prompt, AiTask> =
  when(this) {
    is Either.Left -> Either.Left(value.copy(messages = newMessages))
    is Either.Right -> Either.Right(value.copy(messages = newMessages))
  }

/**
 * Metadata chunks map to null, and the mapNotNull calls above drop them.
 */
internal fun LLMStreamData.toAiStreamData(): AiStreamData? = when (this) {
  is LLMStreamText -> AiStreamData.Text(content)
  is LLMStreamFunctionCall -> AiStreamData.FunctionCall(name, content)
  is LLMStreamMetaData -> null
}

/**
 * Mirrors the LLM mapping for task streams; metadata again becomes null.
 */
internal fun TaskStreamData.toAiStreamData(): AiStreamData? = when (this) {
  is TaskStreamText -> AiStreamData.Text(content)
  is TaskStreamFunctionCall -> AiStreamData.FunctionCall(name, content)
  is TaskStreamMetaData -> null
}
