// Stand-in for the host editor's token index (andel.tokens.tokenIndex): an index into a token store, here the plain number.
package andel.tokens

val Int.tokenIndex: Int get() = this
