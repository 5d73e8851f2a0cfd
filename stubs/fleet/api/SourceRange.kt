// Stands in for the host platform's location of a range of text in a file.
package fleet.api

import andel.text.TextRange
import kotlinx.serialization.Serializable

@Serializable
data class SourceRange(val file: FileDescriptor, val range: TextRange) : LocationInFile
