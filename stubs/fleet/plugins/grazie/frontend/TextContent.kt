// Stand-in for the host's grammar checking (fleet.plugins.grazie.frontend.TextContent): the natural-language text of a node, with the ranges the checker skips.
package fleet.plugins.grazie.frontend

import andel.text.TextRange

class TextContent(val text: String, val exclusions: List<TextRange> = emptyList()) {
  class Exclusion private constructor(val range: TextRange) {
    companion object {
      fun exclude(range: TextRange): Exclusion = Exclusion(range)
    }
  }

  fun excludeRanges(ranges: List<Exclusion>): TextContent = TextContent(text, exclusions + ranges.map { it.range })

  override fun toString(): String = text
}
