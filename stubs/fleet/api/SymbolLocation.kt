// Stands in for the host platform's location of a symbol: the range of its name in a file.
package fleet.api

import andel.text.TextRange
import kotlinx.serialization.Serializable

@Serializable
data class SymbolLocation(val file: FileDescriptor, val range: TextRange) : LocationInFile
