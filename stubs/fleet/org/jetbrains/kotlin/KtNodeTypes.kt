// Stand-in for the Kotlin parser's node types (fleet.org.jetbrains.kotlin.KtNodeTypes).
package fleet.org.jetbrains.kotlin

import fleet.com.intellij.psi.tree.IElementType

/**
 * Defines one element type for each of these Kotlin syntax-node kinds, each built from its own
 * name with null as the second argument.
 */
object KtNodeTypes {
  val VALUE_ARGUMENT = IElementType("VALUE_ARGUMENT", null)
  val VALUE_ARGUMENT_NAME = IElementType("VALUE_ARGUMENT_NAME", null)
  val VALUE_ARGUMENT_LIST = IElementType("VALUE_ARGUMENT_LIST", null)
  val CALL_EXPRESSION = IElementType("CALL_EXPRESSION", null)
  val FUN = IElementType("FUN", null)
  val PRIMARY_CONSTRUCTOR = IElementType("PRIMARY_CONSTRUCTOR", null)
  val CLASS_BODY = IElementType("CLASS_BODY", null)
  val CLASS = IElementType("CLASS", null)
  val VALUE_PARAMETER_LIST = IElementType("VALUE_PARAMETER_LIST", null)
  val VALUE_PARAMETER = IElementType("VALUE_PARAMETER", null)
  val TYPE_REFERENCE = IElementType("TYPE_REFERENCE", null)
  val IMPORT_DIRECTIVE = IElementType("IMPORT_DIRECTIVE", null)
  val ENUM_ENTRY = IElementType("ENUM_ENTRY", null)
  val MODIFIER_LIST = IElementType("MODIFIER_LIST", null)
  val OBJECT_DECLARATION = IElementType("OBJECT_DECLARATION", null)
  val PROPERTY = IElementType("PROPERTY", null)
  val TYPEALIAS = IElementType("TYPEALIAS", null)
  val TYPE_PARAMETER = IElementType("TYPE_PARAMETER", null)
}
