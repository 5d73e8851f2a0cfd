// Stand-in for the host's JSON language kit (fleet.com.intellij.json.JsonParser): marks a JSON file's values, objects, arrays and properties.
package fleet.com.intellij.json

import fleet.com.intellij.json.JsonElementTypes as T
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

class JsonParser {
  /**
   * In this stub parse takes a MarkerPsiBuilder and returns nothing, unlike IntelliJ's JsonParser,
   * a PsiParser whose parse takes a PsiBuilder and returns the root node of the built tree.
   */
  fun parse(root: fleet.com.intellij.psi.tree.IElementType, builder: MarkerPsiBuilder) {
    val file = builder.mark()
    if (!builder.eof()) value(builder)
    while (!builder.eof()) {
      val error = builder.mark()
      builder.advanceLexer()
      error.error("Unexpected token")
    }
    file.done(root)
  }

  private fun value(builder: MarkerPsiBuilder) {
    val literal = when (builder.getTokenType()) {
      T.L_CURLY -> return container(builder, T.R_CURLY, T.OBJECT) { property(it) }
      T.L_BRACKET -> return container(builder, T.R_BRACKET, T.ARRAY) { value(it) }
      T.DOUBLE_QUOTED_STRING, T.SINGLE_QUOTED_STRING -> T.STRING_LITERAL
      T.NUMBER -> T.NUMBER_LITERAL
      T.TRUE, T.FALSE -> T.BOOLEAN_LITERAL
      T.NULL -> T.NULL_LITERAL
      T.IDENTIFIER -> T.REFERENCE_EXPRESSION
      else -> return builder.error("Value expected")
    }
    val m = builder.mark()
    builder.advanceLexer()
    m.done(literal)
  }

  private fun property(builder: MarkerPsiBuilder) {
    val m = builder.mark()
    when (builder.getTokenType()) {
      T.DOUBLE_QUOTED_STRING, T.SINGLE_QUOTED_STRING, T.IDENTIFIER, T.NUMBER -> value(builder)
      else -> {
        m.drop()
        val error = builder.mark()
        builder.advanceLexer()
        return error.error("Property name expected")
      }
    }
    if (builder.getTokenType() == T.COLON) {
      builder.advanceLexer()
      value(builder)
    }
    else builder.error("':' expected")
    m.done(T.PROPERTY)
  }

  private fun container(builder: MarkerPsiBuilder, close: fleet.com.intellij.psi.tree.IElementType, type: fleet.com.intellij.psi.tree.IElementType, element: (MarkerPsiBuilder) -> Unit) {
    val m = builder.mark()
    builder.advanceLexer()
    while (!builder.eof() && builder.getTokenType() != close) {
      element(builder)
      if (builder.getTokenType() == T.COMMA) builder.advanceLexer()
      else if (builder.getTokenType() != close) break
    }
    if (builder.getTokenType() == close) builder.advanceLexer() else builder.error("'${close}' expected")
    m.done(type)
  }
}
