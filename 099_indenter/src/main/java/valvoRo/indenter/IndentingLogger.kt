/*
 * Declares the hooks an indenting session can report through, each receiving the nodes, rules or
 * regions involved along with figures such as the current indent, the last indented line and the
 * regions count, so an implementation can trace how each indent came about.
 */
package valvoRo.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Follows an indenting session step by step; every step does nothing unless overridden.
 */
interface IndentingLogger {
  fun baseInfo(baseNode: SyntaxNode, lineFrom: Long, lineTo: Long) {}
  fun start() {}
  fun finish() {}
  fun changeNode(node: SyntaxNode, currentIndent: Long, lastIndentedLine: Long, regionsCount: Int) {}
  fun fillUndone(indent: Long, lastIndentedLine: Long, regionsCount: Int) {}
  fun multilineIndent(line: Long, indent: Long, regionsCount: Int) {}
  fun openRegion(indent: Long, region: ActiveIndentRegion, node: SyntaxNode, regionsCount: Int) {}
  fun closeRegion(currentIndent: Long, lastIndentedLine: Long, region: ActiveIndentRegion, node: SyntaxNode, regionsCount: Int) {}
  fun collapseRegion(currentIndent: Long, line: Long, rule: IndentingRule, region: ActiveIndentRegion, node: SyntaxNode, regionsCount: Int) {}
  fun adjustIndent(region: ActiveIndentRegion, currentIndent: Long, line: Long, delta: Long) {}
  fun blockIndent(rule: IndentingRule, line: Long, indent: Int) {}
  fun skipRule(currentIndent: Long, lastIndentedLine: Long, regionsCount: Int, node: SyntaxNode, rule: IndentingRule) {}
  fun skipRuleBeforeRange(currentIndent: Long, lastIndentedLine: Long, regionsCount: Int, rule: IndentingRule, node: SyntaxNode, newNode: SyntaxNode) {}

  companion object {
    /**
     * Shared logger for callers that want no trace; it keeps no state, so the one instance can be
     * handed to any number of sessions.
     */
    val noLog: IndentingLogger = object : IndentingLogger {}
  }
}
