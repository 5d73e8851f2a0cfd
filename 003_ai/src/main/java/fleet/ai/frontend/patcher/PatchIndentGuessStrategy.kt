/*
 * Picks the indent for a patch from counts of the surrounding text's indentation, and falls back
 * to the patch's old indent string when nothing better is known. Tabs win if they dominate;
 * otherwise the old width is kept if it is seen often, or else the widest space indent observed is
 * used.
 */
package fleet.ai.frontend.patcher

import fleet.frontend.editor.editorconfig.GuessedIndent
import fleet.frontend.editor.editorconfig.IndentAutoDetection
import fleet.frontend.editor.editorconfig.IndentStyle

class PatchIndentGuessStrategy(val oldIndent: String) : IndentAutoDetection.GuessStrategy {
  override fun guess(counter: IndentAutoDetection.IndentCounters, smallFragment: Boolean): GuessedIndent? {
    if (counter.mostFrequentSpaceIndent == null) {
      // With no space indent counted, "\t" maps to one tab and any other string becomes that many
      // spaces, so "    " gives 4.
      return if (oldIndent == "\t") GuessedIndent(1, IndentStyle.Tab) else GuessedIndent(oldIndent.count(), IndentStyle.Space)
    }
    // More than 66% of counted lines indented with tabs, such as 7 of 10, selects tabs.
    if (counter.tabIndentCount.toDouble() > counter.count * 0.66) {
      return GuessedIndent(1, IndentStyle.Tab)
    }

    val reliableIndents: Map<Long, Int> = counter.frequentSpaceIndentsCount.filterValues { it > 5 }
    val guessIndents: Map<Long, Int> = counter.frequentSpaceIndentsCount.filterValues { it > 0 }
    val indent: GuessedIndent
    // The old width is kept only if more than five lines use it.
    if (reliableIndents.containsKey(oldIndent.count().toLong())) {
      indent = GuessedIndent(oldIndent.count(), IndentStyle.Space)
    }
    else if (reliableIndents.isEmpty() && guessIndents.isEmpty()) {
      indent = GuessedIndent(oldIndent.count(), IndentStyle.Space)
    }
    else {
      // Take the largest observed space indent
      var value = guessIndents.keys.first()
      // guessIndents holds every entry of reliableIndents, so it is not empty here; counts {2: 3,
      // 4: 1} give 4.
      guessIndents.keys.forEach {
        if (value < it) {
          value = it
        }
      }
      indent = GuessedIndent(value.toInt(), IndentStyle.Space)
    }

    return indent
  }
}
