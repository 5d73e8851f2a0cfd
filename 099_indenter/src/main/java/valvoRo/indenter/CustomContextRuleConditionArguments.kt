package valvoRo.indenter

import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import valvoRo.TextContent

/**
 * What a rule's contextual condition gets for the node it may open a region at.
 */
data class CustomContextRuleConditionArguments(
  val text: TextContent,
  val settings: IndentingEditorSettings,
  val aspectProvider: NodeAspectProvider,
  val node: SyntaxNode,
)
