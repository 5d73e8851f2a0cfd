// Stand-in for the host's find-in-files: the text range a match covers in its file.
package fleet.frontend.places

import andel.text.TextRange

fun getTextRange(match: FindInPathMatch): TextRange =
  TextRange((match.lineStartOffset + match.lineMatchStart).toLong(), (match.lineStartOffset + match.lineMatchEnd).toLong())
