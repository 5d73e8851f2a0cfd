// Stand-in for the AI cloud client library: counts the tokens of a text.
package ai.grazie.model.nlp.encoder

interface TokenCounter {
  fun count(text: String): Int
}
