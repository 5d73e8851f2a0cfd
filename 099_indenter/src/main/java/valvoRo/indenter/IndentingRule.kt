package valvoRo.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A region opens at a node that regionStart accepts, before its first token when startsInclusive,
 * after it otherwise, and ends at the node endLocator finds for it, after that node when
 * endsInclusive and before it otherwise. A collapsable rule that opens on the line where a region of
 * a rule named in collapsesWith opened closes that region first. CUSTOM rules indent their lines
 * with calculate.
 */
class IndentingRule(
  val name: String,
  val startsInclusive: Boolean,
  val regionStart: (SyntaxNode) -> Boolean,
  val endsInclusive: Boolean,
  val endLocator: (SyntaxNode) -> SyntaxNode?,
  val collapsable: Boolean,
  val indentType: IndentType,
  val greedyCondition: ((SyntaxNode) -> Boolean)?,
  val contextualCondition: ((CustomContextRuleConditionArguments) -> Boolean)?,
  val collapsesWith: List<String>,
  val calculate: ((CustomIndenterArguments) -> List<String>)?,
)
