/*
 * Recursive-descent parser that opens a marker for each construct and closes it with that
 * construct's node type. parse wraps the whole stream in a FILE node. members loops over
 * properties and context blocks, and property, value, objectValue and block call one another for
 * nested objects and lists. Each pass of a loop consumes at least one token, and an unexpected
 * token is swallowed inside an error node.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes as T
import fleet.com.intellij.amper.lang.AmperLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.lang.intellij.common.PsiParser

/**
 * Marks an Amper file: properties (`name: value` or `name { ... }`), objects, lists and
 * `@context { ... }` blocks, the file node outermost.
 */
internal class AmperChameleonParser : PsiParser {
  override fun parse(builder: MarkerPsiBuilder) {
    val file = builder.mark()
    members(builder, null)
    file.done(FILE)
  }

  /**
   * close is the token that ends the current block; at file level it is null, so the loop runs
   * until end of file.
   */
  private fun members(builder: MarkerPsiBuilder, close: IElementType?) {
    while (!builder.eof() && builder.getTokenType() != close) {
      when (builder.getTokenType()) {
        T.CONTEXT_NAME -> contextBlock(builder)
        T.IDENTIFIER, T.DOUBLE_QUOTED_STRING, T.SINGLE_QUOTED_STRING -> property(builder)
        T.COMMA -> builder.advanceLexer()
        else -> {
          // Wraps the stray token in an error node and moves past it so the loop cannot stall on
          // it.
          val error = builder.mark()
          builder.advanceLexer()
          error.error("Property expected")
        }
      }
    }
  }

  private fun contextBlock(builder: MarkerPsiBuilder) {
    val m = builder.mark()
    // Consumes every context name and separating comma before the body, and all of them join the
    // CONTEXT_BLOCK node.
    while (builder.getTokenType() == T.CONTEXT_NAME || builder.getTokenType() == T.COMMA) builder.advanceLexer()
    // The body is a braced block, or else a single property; at end of file the block is closed
    // with no body.
    if (builder.getTokenType() == T.L_CURLY) block(builder, T.L_CURLY, T.R_CURLY)
    else if (!builder.eof()) property(builder)
    m.done(T.CONTEXT_BLOCK)
  }

  private fun property(builder: MarkerPsiBuilder) {
    val m = builder.mark()
    // Consumes the name token, which members has already checked is an identifier or a quoted
    // string.
    builder.advanceLexer()
    when (builder.getTokenType()) {
      T.COLON -> {
        builder.advanceLexer()
        value(builder)
      }
      T.L_CURLY -> objectValue(builder)
      T.CONTEXT_NAME -> contextBlock(builder)
      else -> {}
    }
    m.done(T.PROPERTY)
  }

  private fun value(builder: MarkerPsiBuilder) {
    val literal = when (builder.getTokenType()) {
      T.L_CURLY -> return objectValue(builder)
      T.L_BRACKET -> {
        val m = builder.mark()
        builder.advanceLexer()
        while (!builder.eof() && builder.getTokenType() != T.R_BRACKET) {
          if (builder.getTokenType() == T.COMMA) builder.advanceLexer() else value(builder)
        }
        // A missing ] is reported as an error, but the ARRAY node is still closed over what was
        // read.
        if (builder.getTokenType() == T.R_BRACKET) builder.advanceLexer() else builder.error("']' expected")
        return m.done(T.ARRAY)
      }
      T.DOUBLE_QUOTED_STRING, T.SINGLE_QUOTED_STRING -> T.STRING_LITERAL
      T.NUMBER -> T.NUMBER_LITERAL
      T.TRUE, T.FALSE -> T.BOOLEAN_LITERAL
      T.NULL -> T.NULL_LITERAL
      // A bare identifier where a value is expected is parsed as a whole property, so a: b: c
      // nests one property inside another.
      T.IDENTIFIER -> return property(builder)
      else -> {
        val error = builder.mark()
        // At end of file nothing is consumed, so the error node is empty.
        if (!builder.eof()) builder.advanceLexer()
        return error.error("Value expected")
      }
    }
    val m = builder.mark()
    builder.advanceLexer()
    m.done(literal)
  }

  private fun objectValue(builder: MarkerPsiBuilder) {
    val m = builder.mark()
    block(builder, T.L_CURLY, T.R_CURLY)
    m.done(T.OBJECT)
  }

  private fun block(builder: MarkerPsiBuilder, open: IElementType, close: IElementType) {
    if (builder.getTokenType() == open) builder.advanceLexer()
    members(builder, close)
    // A missing closing token records an error that names it, and the caller still completes its
    // marker.
    if (builder.getTokenType() == close) builder.advanceLexer() else builder.error("'$close' expected")
  }

  private companion object {
    /**
     * Root node type, created here rather than taken from AmperElementTypes.
     */
    val FILE = IElementType("FILE", AmperLanguage)
  }
}
