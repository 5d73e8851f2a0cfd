// Stand-in for the AI cloud client library: a byte-pair tokenizer; hands on to the served jtokkit encoding for the real work.
package ai.grazie.nlp.encoder

import ai.grazie.model.nlp.encoder.TokenCounter
import com.knuddels.jtokkit.api.Encoding

open class TiktokenEncoder(private val encoding: Encoding) : TokenCounter {
  override fun count(text: String): Int = encoding.countTokens(text)
}
