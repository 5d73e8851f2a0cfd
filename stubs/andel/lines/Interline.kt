// Stand-in for the host editor's lines (andel.lines): a block shown between a document's lines, below or above the
// line it is bound to, in the text's flow or over it.
package andel.lines

interface Interline {
  enum class Binding { AboveLine, BelowLine }

  enum class Placement { Inline, Overlay }
}
