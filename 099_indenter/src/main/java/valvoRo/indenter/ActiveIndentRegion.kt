package valvoRo.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import valvoRo.TextContent

/**
 * A region the session is inside. originIndent is what the rule gave; adjustedIndent follows the
 * existing indent of the lines before the range.
 */
class ActiveIndentRegion(
  val rule: IndentingRule,
  val startLineNumber: Long,
  indent: Long,
  indentBefore: Long,
  val id: Int,
  val enterNode: SyntaxNode,
  val endNode: SyntaxNode?,
  val isGreedy: Boolean,
) {
  val originIndent: RegionIndents = RegionIndents(indent, indentBefore)
  var adjustedIndent: RegionIndents = originIndent

  fun adjustDelta(delta: Long) {
    adjustedIndent = RegionIndents(adjustedIndent.indentBefore + delta, adjustedIndent.indentBefore)
  }

  /**
   * A region collapses with a new one of rule when both open on the same line and rule names this
   * region's rule. The root region, which has no end, never collapses.
   */
  fun isCollapsesWith(node: SyntaxNode, nodeStartLine: Long, rule: IndentingRule, text: TextContent): Boolean =
    endNode != null && startLineNumber == nodeStartLine && this.rule.name in rule.collapsesWith
}
