// Stand-in for the Java parser's node types (fleet.com.intellij.psi.java.impl.source.tree.JavaElementType).
package fleet.com.intellij.psi.java.impl.source.tree

import fleet.com.intellij.psi.tree.IElementType

/**
 * Each type here is made with a null language, unlike IntelliJ's Java element types, which carry
 * the Java language, so a syntax node of one of these types reports no language.
 */
object JavaElementType {
  val METHOD_CALL_EXPRESSION = IElementType("METHOD_CALL_EXPRESSION", null)
  val METHOD = IElementType("METHOD", null)
  val CLASS = IElementType("CLASS", null)
  val EXPRESSION_LIST = IElementType("EXPRESSION_LIST", null)
  val IMPORT_STATEMENT = IElementType("IMPORT_STATEMENT", null)
  val BASIC_CLASS = IElementType("BASIC_CLASS", null)
  val BASIC_FIELD = IElementType("BASIC_FIELD", null)
  val BASIC_LOCAL_VARIABLE = IElementType("BASIC_LOCAL_VARIABLE", null)
  val BASIC_PARAMETER = IElementType("BASIC_PARAMETER", null)
  val BASIC_TYPE_PARAMETER = IElementType("BASIC_TYPE_PARAMETER", null)
  val ENUM_CONSTANT = IElementType("ENUM_CONSTANT", null)
}
