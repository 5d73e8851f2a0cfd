// Stand-in for the host editor's stored token (andel.tokens.Token2): its length, type, and whether an edit touched it and lexing may restart at it.
package andel.tokens

data class Token2<T>(val charCount: Int, val type: T, val isEdited: Boolean = false, val isRestartable: Boolean = true)
