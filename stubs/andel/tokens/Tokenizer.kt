// Stand-in for the host editor's tokenizer (andel.tokens.Tokenizer): the tokens of a text range, lexing from a state.
package andel.tokens

fun interface Tokenizer<T> {
  fun tokenize(text: CharSequence, start: Int, end: Int, state: Int): Sequence<Token<T>>
}
