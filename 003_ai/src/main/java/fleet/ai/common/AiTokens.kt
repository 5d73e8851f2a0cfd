package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.common.TrimmingStrategy.TrimmingResult

/**
 * The tokens the text takes for the models, by the base tokenizer.
 */
suspend fun String.countAiTokens(): Int = obtainBaseTokenCounter().count(this)

/**
 * The longest start of the text that takes at most [maxTokens] tokens.
 */
suspend fun String.takeAiTokens(maxTokens: Int): String = takeTokens(obtainBaseTokenCounter(), maxTokens)

/**
 * The longest end of the text that takes at most [maxTokens] tokens.
 */
suspend fun String.takeLastAiTokens(maxTokens: Int): String = takeLastTokens(obtainBaseTokenCounter(), maxTokens)

/**
 * The longest start of the text within [maxTokens], found by halving the length.
 */
internal fun String.takeTokens(counter: TokenCounter, maxTokens: Int): String {
  if (maxTokens <= 0) return ""
  if (counter.count(this) <= maxTokens) return this
  var low = 0
  var high = length
  while (low < high) {
    val middle = (low + high + 1) / 2
    if (counter.count(substring(0, middle)) <= maxTokens) low = middle else high = middle - 1
  }
  return substring(0, low)
}

/**
 * The longest end of the text within [maxTokens].
 */
internal fun String.takeLastTokens(counter: TokenCounter, maxTokens: Int): String =
  reversed().takeTokens(ReversedCounter(counter), maxTokens).reversed()

private class ReversedCounter(private val counter: TokenCounter) : TokenCounter {
  override fun count(text: String): Int = counter.count(text.reversed())
}

/**
 * The whole of [text] when it fits into [remainingTokens], else its start that fits; null when
 * nothing fits.
 */
internal fun trimWithTokenizer(text: String, counter: TokenCounter, remainingTokens: Int): String? =
  text.takeTokens(counter, remainingTokens).takeIf { it.isNotEmpty() || text.isEmpty() }

/**
 * The request for a selection of [prefix] (the whole code): the selection between
 * [sourceBodyStart] and [sourceBodyEnd], with the code around it cut to what fits into
 * [contextSize] tokens, the code before keeping its end and the code after its start. Only when
 * the marked selection alone does not fit is the selection itself cut.
 */
fun getRequestPrompt(
  prefix: String,
  selectionStartOffset: Int,
  selectionEndOffset: Int,
  sourceBodyStart: String,
  sourceBodyEnd: String,
  tokenCounter: TokenCounter,
  contextSize: Int,
): TrimmingResult {
  val before = prefix.substring(0, selectionStartOffset)
  val selection = prefix.substring(selectionStartOffset, selectionEndOffset)
  val after = prefix.substring(selectionEndOffset)
  val open = "$sourceBodyStart\n"
  val close = "\n$sourceBodyEnd"
  val fullLength = prefix.length + open.length + close.length
  val markedSelection = open + selection + close
  val selectionTokens = tokenCounter.count(markedSelection)
  if (selectionTokens > contextSize) {
    val cut = selection.takeTokens(tokenCounter, contextSize - tokenCounter.count(open + close))
    val text = open + cut + close
    return TrimmingResult(text, fullLength, text.length)
  }
  val remaining = contextSize - selectionTokens
  val keptAfter = after.takeTokens(tokenCounter, remaining / 2)
  val keptBefore = before.takeLastTokens(tokenCounter, remaining - tokenCounter.count(keptAfter))
  val text = keptBefore + markedSelection + keptAfter
  return TrimmingResult(text, fullLength, text.length)
}
