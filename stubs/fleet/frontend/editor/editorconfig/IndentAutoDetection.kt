// Stand-in for the host's editor settings: guessing a text's indent from how its lines are indented. The counters take
// the growth of the leading spaces from one indented line to the next, and the lines that start with a tab.
package fleet.frontend.editor.editorconfig

import andel.text.Text
import andel.text.charSequence

object IndentAutoDetection {
  /** [count] indented lines, [tabIndentCount] of them with tabs; how often each step of spaces was seen. */
  class IndentCounters(val count: Int, val tabIndentCount: Int, val frequentSpaceIndentsCount: Map<Long, Int>) {
    val mostFrequentSpaceIndent: Long? get() = frequentSpaceIndentsCount.maxByOrNull { it.value }?.key
  }

  fun interface GuessStrategy {
    fun guess(counter: IndentCounters, smallFragment: Boolean): GuessedIndent?
  }

  /** The common rule: tabs when most indented lines use them, else the most frequent step of spaces. */
  private val defaultStrategy = GuessStrategy { counter, _ ->
    when {
      counter.count == 0 -> null
      counter.tabIndentCount * 2 > counter.count -> GuessedIndent(1, IndentStyle.Tab)
      else -> counter.mostFrequentSpaceIndent?.let { GuessedIndent(it.toInt(), IndentStyle.Space) }
    }
  }

  fun guessIndent(text: Text): GuessedIndent? = guessIndent(defaultStrategy, text)

  fun guessIndent(strategy: GuessStrategy, text: Text): GuessedIndent? {
    val lines = text.view().charSequence().lines().filter { it.isNotBlank() }
    var previous = 0
    var indented = 0
    var tabs = 0
    val steps = mutableMapOf<Long, Int>()
    for (line in lines) {
      if (line.startsWith("\t")) {
        indented++
        tabs++
        continue
      }
      val spaces = line.takeWhile { it == ' ' }.length
      if (spaces > 0) indented++
      if (spaces > previous) steps.merge((spaces - previous).toLong(), 1, Int::plus)
      previous = spaces
    }
    return strategy.guess(IndentCounters(indented, tabs, steps), lines.size < 10)
  }
}
