/*
 * Formats a rule as its text on its own line between start and end markers, with no trailing
 * newline.
 */
package fleet.ai.frontend.editor

internal object RequestIssuesRuleFormatter : (AiInspectionsRuleEntity) -> CharSequence {
  override fun invoke(rule: AiInspectionsRuleEntity) = buildString {
    append("<RULE_START>").appendLine()
    appendLine(rule.rule)
    append("</RULE_END>")
  }
}
