// Stand-in for the host editor's lexer token (andel.tokens.Token): its range, type and the lexer state at its start.
package andel.tokens

data class Token<T>(val start: Int, val end: Int, val type: T, val state: Int)
