// Stand-in for the host's find-in-files: one match, its line (zero-based [lineNumber], starting at [lineStartOffset]),
// its columns in the line, and the line as shown ([linePreview], with the match's columns in it).
package fleet.frontend.places

import fleet.api.LocationInFile

data class FindInPathMatch(
  val fileDescriptor: LocationInFile,
  val lineNumber: Int,
  val lineStartOffset: Int,
  val lineMatchStart: Int,
  val lineMatchEnd: Int,
  val linePreview: String,
  val linePreviewMatchStart: Int,
  val linePreviewMatchEnd: Int,
)
