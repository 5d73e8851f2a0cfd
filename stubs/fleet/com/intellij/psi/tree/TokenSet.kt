// Stand-in for the host's language-parsing kit (fleet.com.intellij.psi.tree.TokenSet): a set of element types.
package fleet.com.intellij.psi.tree

class TokenSet private constructor(val types: Array<IElementType>) {
  fun contains(type: IElementType?): Boolean = type != null && type in types

  companion object {
    val EMPTY = TokenSet(emptyArray())

    val WHITE_SPACE = TokenSet(arrayOf(fleet.com.intellij.psi.TokenType.WHITE_SPACE))

    fun create(vararg types: IElementType): TokenSet = TokenSet(arrayOf(*types))

    fun orSet(vararg sets: TokenSet): TokenSet = TokenSet(sets.flatMap { it.types.asList() }.distinct().toTypedArray())
  }
}
