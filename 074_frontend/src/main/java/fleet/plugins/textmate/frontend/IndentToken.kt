package fleet.plugins.textmate.frontend

import fleet.com.intellij.psi.tree.IElementType
import java.util.concurrent.ConcurrentHashMap

/** The zero-width token that opens a line with text, one element type per indent width. */
internal object IndentToken {
  private val types = ConcurrentHashMap<Int, IElementType>()

  fun token(indent: Int): IElementType = types.getOrPut(indent) { IElementType("INDENT($indent)", null) }
}
