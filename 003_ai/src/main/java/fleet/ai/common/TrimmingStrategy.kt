/*
 * Fits input into a token budget: each strategy receives a TokenCounter, the number of tokens left
 * and the input, and returns a TrimmingResult. Default passes a string to trimWithTokenizer, and
 * DefaultList hands its list and a suspend item-to-string mapper to the list overload.
 */
package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter

interface TrimmingStrategy<in T> {

  data class TrimmingResult(
    val text: String?,
    val fullLength: Int,
    val lengthTrimmed: Int = text?.length ?: 0
  )

  suspend fun trim(counter: TokenCounter, remainingTokens: Int, text: T): TrimmingResult

  object Default : TrimmingStrategy<String> {
    override suspend fun trim(counter: TokenCounter, remainingTokens: Int, text: String): TrimmingResult {
      val res = trimWithTokenizer(text, counter, remainingTokens)

      return TrimmingResult(
        text = res,
        fullLength = text.length,
      )
    }
  }

  class DefaultList<T>(private val mapper: (suspend (T) -> String)) : TrimmingStrategy<List<T>> {
    override suspend fun trim(counter: TokenCounter, remainingTokens: Int, text: List<T>): TrimmingResult {
      return trimWithTokenizer(remainingTokens, text, mapper)
    }
  }
}
