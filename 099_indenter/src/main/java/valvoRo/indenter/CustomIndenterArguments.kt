package valvoRo.indenter

import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import valvoRo.TextContent

/**
 * What a CUSTOM rule's calculator gets: it returns one indent string for each line in lines.
 */
data class CustomIndenterArguments(
  val text: TextContent,
  val baseIndent: String,
  val lines: LongRange,
  val settings: IndentingEditorSettings,
  val rules: IndenterRulesSet,
  val openNode: SyntaxNode,
  val exitNode: SyntaxNode,
  val aspectProvider: NodeAspectProvider,
)
