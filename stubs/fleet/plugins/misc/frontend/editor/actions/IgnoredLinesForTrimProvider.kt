// Stand-in for the host's editor actions: tells which lines of a document trimming trailing spaces (on save) must
// leave as they are, e.g. lines that are being generated.
package fleet.plugins.misc.frontend.editor.actions

import fleet.common.document.DocumentEntity

fun interface IgnoredLinesForTrimProvider {
  /** The ranges of line numbers of [document] to leave untrimmed. */
  fun ignoredLines(document: DocumentEntity): List<LongRange>
}
