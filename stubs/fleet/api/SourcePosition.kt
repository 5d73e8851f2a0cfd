// Stands in for the host platform's location of an offset in a file.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class SourcePosition(val file: FileAddress, val offset: Int) : LocationInFile
