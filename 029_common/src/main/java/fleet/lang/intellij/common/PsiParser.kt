package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

/**
 * A language's parser: marks the nodes of the whole text on the builder, the root outermost.
 */
fun interface PsiParser {
  fun parse(builder: MarkerPsiBuilder)
}
