// Stand-in for the Python parser's node types (fleet.com.jetbrains.python.PyElementTypes).
package fleet.com.jetbrains.python

import fleet.com.jetbrains.python.psi.PyElementType

/**
 * Fourteen Python node types, each a bare PyElementType known only by its debug name.
 */
object PyElementTypes {
  val CALL_EXPRESSION = PyElementType("CALL_EXPRESSION")
  val FUNCTION_DECLARATION = PyElementType("FUNCTION_DECLARATION")
  val CLASS_DECLARATION = PyElementType("CLASS_DECLARATION")
  val TARGET_EXPRESSION = PyElementType("TARGET_EXPRESSION")
  val LAMBDA_EXPRESSION = PyElementType("LAMBDA_EXPRESSION")
  val STATEMENT_LIST = PyElementType("STATEMENT_LIST")
  val PARAMETER_LIST = PyElementType("PARAMETER_LIST")
  val ARGUMENT_LIST = PyElementType("ARGUMENT_LIST")
  val ANNOTATION = PyElementType("ANNOTATION")
  val REFERENCE_EXPRESSION = PyElementType("REFERENCE_EXPRESSION")
  val IMPORT_STATEMENT = PyElementType("IMPORT_STATEMENT")
  val FROM_IMPORT_STATEMENT = PyElementType("FROM_IMPORT_STATEMENT")
  val ASSIGNMENT_STATEMENT = PyElementType("ASSIGNMENT_STATEMENT")
  val FSTRING_NODE = PyElementType("FSTRING_NODE")
}
