// Stand-in for the host's language support (fleet.frontend.lang): a mark that the frontend puts on a document's text from its syntax tree alone.
package fleet.frontend.lang

import andel.text.TextRange

data class FrontendMarkup(val range: TextRange, val message: String, val severity: Severity) {
  enum class Severity { Error, Warning }
}
