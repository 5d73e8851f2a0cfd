/*
 * Builds a token-budgeted chat prompt for one model. Callers describe messages through the
 * PromptBuilder helpers inside the prompt body. The fixed part is costed first: fixed messages,
 * variable messages stood in by a placeholder, and the function definitions. The remaining context
 * budget is then handed, in order, to each variable message's trimming callback, and whatever is
 * left admits the newest history messages. The result puts history before the built messages,
 * moves system messages to the front and records trimming information per variable message, while
 * trimWithTokenizer offers a greedy line-by-line trimmer for variable content.
 */
package fleet.ai.common

import ai.grazie.llm.provider.openai.profile.OpenAIChatGPTLLMTokenCounter
import ai.grazie.llm.provider.openai.profile.OpenAIFunctionFormat
import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.chat.v5.LLMChatSystemMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.tokens.LLMTokenCounter
import ai.grazie.model.nlp.encoder.TokenCounter
import ai.grazie.utils.attributes.Attributes
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.getContextSize
import fleet.ai.cloud.common.llm.toLlmFunction
import fleet.ai.common.TrimmingStrategy.TrimmingResult
import fleet.ai.frontend.api.internal.AiChatAssistantMessage
import fleet.ai.frontend.api.internal.AiChatFunctionCallMessage
import fleet.ai.frontend.api.internal.AiChatFunctionResponseMessage
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiChatRole
import fleet.ai.frontend.api.internal.AiChatSystemMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.toLlmChatMessages
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private val logger: KLogger by lazy { KLoggers.logger(PromptBuilder::class) }

/**
 * Stands in for a variable message's content when costing the fixed part, so that message's role
 * and per-message overhead are still counted.
 */
private const val Truncated = "<truncated>"

fun <T> PromptBuilder.user(
  content: List<T>,
  mapper: suspend (T) -> String,
) {
  message(AiChatRole.User, content, mapper)
}

fun PromptBuilder.user(content: List<String>) {
  message(AiChatRole.User, content, { it })
}

fun PromptBuilder.assistant(content: String) {
  message(AiChatRole.Assistant, content)
}

fun PromptBuilder.user(content: String) {
  message(AiChatRole.User, content)
}

/**
 * The callback receives the tokenizer and the tokens still free when its turn comes, and must
 * return text that fits, or prompt fails its check.
 */
fun PromptBuilder.user(content: suspend (TokenCounter, Int) -> TrimmingResult) {
  message(AiChatRole.User, content)
}

fun PromptBuilder.system(content: String) {
  message(AiChatRole.System, content)
}

private fun functionFormat(functions: List<AiFunctionTool<*>>): String =
  OpenAIFunctionFormat.formatFunctionDefinitions(functions.map { model -> model.toLlmFunction() })

/**
 * Counts all messages as one chat so per-message overhead is included, while variable contents
 * count only as the placeholder.
 */
private suspend fun LLMTokenCounter.estimateFixedPartTokenCount(messages: List<PromptMessage>): Int {
  val aiMessages =
    messages.map { promptMessage ->
      when (promptMessage) {
        is PromptMessage.Fixed -> llmMessage(promptMessage.role, promptMessage.content)
        is PromptMessage.Variable -> llmMessage(promptMessage.role, Truncated)
      }
    }
  val llmMessages = aiMessages.toLlmChatMessages()
  return this.countContextTokens(LLMChat(llmMessages.toTypedArray()), Attributes.Empty)
}

suspend fun prompt(modelId: LLMProfileID, purpose: String, history: List<LLMChatMessage> = emptyList(), temperature: Double? = null, body: suspend PromptBuilder.() -> Unit): Prompt =
  prompt(modelId = modelId, purpose = purpose, history = history, functions = emptyList(), temperature = temperature, body = body)

suspend fun prompt(modelId: LLMProfileID, purpose: String, history: List<LLMChatMessage> = emptyList(), functions: List<AiFunctionTool<*>> = emptyList(), temperature: Double? = null, maxFunctionCalls: Int = 3, schema: ResponseSchema? = null, predictedOutput: String? = null, body: suspend PromptBuilder.() -> Unit): Prompt {
  return prompt(modelId = modelId, purpose = purpose, history = history, functions = { functions }, temperature = temperature, maxFunctionCalls = maxFunctionCalls, schema = schema, predictedOutput = predictedOutput, body = body)
}

/**
 * The body runs first, so every message and the builder's function list exist before any token is
 * counted.
 */
suspend fun prompt(modelId: LLMProfileID, purpose: String, history: List<LLMChatMessage> = emptyList(), functions: () -> List<AiFunctionTool<*>> = { emptyList() }, temperature: Double? = null, maxFunctionCalls: Int = 3, schema: ResponseSchema? = null, predictedOutput: String? = null, body: suspend PromptBuilder.() -> Unit): Prompt {
  val builder = PromptBuilderImpl(functions = functions).also { primaryPromptBuilder ->
    body(primaryPromptBuilder)
  }

  val tokenizer = obtainBaseTokenCounter()
  val tokenCounter = OpenAIChatGPTLLMTokenCounter(tokenizer)

  val messages = builder.messages
  val limit = getContextSize(modelId)

  // firstly, calculate Assistant/Fixed messages, then use tokens left on variable ones
  // note that functions should also be considered here!
  // 10 extra tokens are reserved as a tolerance
  val lengthOfFixed = tokenCounter.estimateFixedPartTokenCount(messages) + 10 + tokenizer.count(functionFormat(builder.functions()))

  logger.trace { "Building prompt. Limit=$limit, fixed part=$lengthOfFixed" }
  // For example, a limit of 8000 and a fixed part of 1200 leave 6800 tokens; the check throws
  // IllegalStateException when the fixed part alone exceeds the limit.
  var remainingLimit = limit - lengthOfFixed
  check(remainingLimit >= 0) {
    "Fixed messages take more tokens than limit. Limit: $limit, actual: $remainingLimit"
  }

  val calculatedPrompts: MutableMap<PromptMessage.Variable, Pair<AiChatMessage, PromptTrimmingInformation>> = mutableMapOf()

  // Variable messages are filled in declaration order, so earlier ones see a larger budget and
  // later ones get only what is left.
  messages.filterIsInstance<PromptMessage.Variable>().forEach { variableMessage ->
    val content = variableMessage.content(tokenizer, remainingLimit)

    // Null or empty text consumes no budget.
    if (!content.text.isNullOrEmpty()) {
      val tokensUsed = tokenizer.count(content.text)
      logger.trace { "Used $tokensUsed tokens" }
      check(tokensUsed <= remainingLimit) {
        "Message takes more tokens than remaining limit. Limit: $remainingLimit, actual: $tokensUsed"
      }
      remainingLimit -= tokensUsed
    }
    // A null text adds no message at all. An empty text still adds an empty message of its role
    // with its trimming information.
    userMessageFromContent(content)?.let { userMessage -> calculatedPrompts[variableMessage] = llmMessage(variableMessage.role, content.text.orEmpty()) to userMessage.second }
  }
  logger.trace { "Prompt took ${limit - remainingLimit}/$limit tokens" }

  // keep the most recent history messages that still fit into the remaining limit
  val addedHistory: List<LLMChatMessage> = history.takeLastWhile { historyMessage ->
    val tokensWillBeUsed = tokenCounter.count(historyMessage)
    // takeLastWhile stops at the first message from the end that does not fit, so older messages
    // are dropped even if they would fit alone. With 100 tokens left and history costs 30, 80, 50
    // (oldest first), 50 is kept, 80 fails and 30 is never tried.
    if (tokensWillBeUsed <= remainingLimit) {
      remainingLimit -= tokensWillBeUsed
      true
    }
    else false
  }

  if (history.isNotEmpty()) {
    logger.trace { "Added ${addedHistory.size}/${history.size} of history items" }
  }

  logger.trace { "Prompt and history took ${limit - remainingLimit}/$limit tokens" }

  val history = addedHistory.toAiMessages()
  // Rebuilds the prompt in declaration order; variable messages whose text was null have no entry
  // and are skipped by mapNotNull.
  val prompt = messages.mapNotNull { promptMessage ->
    when (promptMessage) {
      is PromptMessage.Fixed -> llmMessage(promptMessage.role, promptMessage.content)
      is PromptMessage.Variable -> calculatedPrompts[promptMessage]?.first
    }
  }

  // sortedBy is stable, so history [A, B] plus prompt [system S, user U] becomes [S, A, B, U].
  return Prompt(
    modelId,
    (history + prompt).sortedBy {  if (it is AiChatSystemMessage) 0 else 1 }, // ensure that system messages are at the beginning of the list
    purpose,
    calculatedPrompts.values.associate { it.first to it.second },
    builder.functions,
    temperature,
    maxFunctionCalls,
    schema,
    predictedOutput?.let(::PredictedOutput),
  )
}

/**
 * Assistant messages that carry a function call become function-call messages, and a null
 * assistant content becomes an empty string.
 */
private fun List<LLMChatMessage>.toAiMessages(): List<AiChatMessage> = map { message ->
  when (message) {
    is LLMChatSystemMessage -> AiChatSystemMessage(message.content)
    is LLMChatUserMessage -> AiChatUserMessage(message.content)
    is LLMChatAssistantMessage -> {
      val fn = message.functionCall
      if (fn != null) {
        AiChatFunctionCallMessage(fn.functionName, fn.content)
      }
      else AiChatAssistantMessage(message.content ?: "")
    }
    is LLMChatFunctionMessage -> AiChatFunctionResponseMessage(message.functionName, message.content)
  }
}

/**
 * Any role other than System, Assistant or User throws IllegalStateException.
 */
private fun llmMessage(role: AiChatRole, content: String): AiChatMessage {
  return when (role) {
    AiChatRole.System -> AiChatSystemMessage(content)
    AiChatRole.Assistant -> AiChatAssistantMessage(content)
    AiChatRole.User -> AiChatUserMessage(content)
    else -> error("unsupported")
  }
}


/**
 * prompt uses only the trimming information from this pair and rebuilds the message itself with
 * the variable message's role.
 */
private fun userMessageFromContent(content: TrimmingResult): Pair<AiChatMessage, PromptTrimmingInformation>? {
  if (content.text == null) {
    return null
  }
  return Pair(
    AiChatUserMessage(content.text),
    PromptTrimmingInformation(content.fullLength, content.lengthTrimmed)
  )
}

/**
 * Appends each mapped item plus a newline while the running token total stays within
 * remainingTokens, and stops at the first item that does not fit even if later ones would. The
 * third argument of TrimmingResult is the number of items kept. For a budget of 10 and item costs
 * 4, 4, 4, two lines (8 tokens) are kept and the third would reach 12, giving size 3 and 2 kept.
 * An empty list yields empty text with 0 and 0.
 */
internal suspend fun <T> trimWithTokenizer(remainingTokens: Int, list: List<T>, mapper: suspend (T) -> String): TrimmingResult {
  val result = mutableListOf<String>()
  var resultTokens = 0
  val tokenizer = obtainBaseTokenCounter()
  list.forEachIndexed { idx, item ->
    val mappedString = "${mapper(item)}\n"
    val newTokens = tokenizer.count(mappedString)
    if (resultTokens + newTokens > remainingTokens) {
      return TrimmingResult(result.joinToString(""), list.size, idx)
    }
    else {
      result += mappedString
      resultTokens += newTokens
    }
  }
  return TrimmingResult(result.joinToString(""), list.size, list.size)
}
