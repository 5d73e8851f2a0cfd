// Stands in for the host platform's location inside one file (the file itself, a position or a range in it).
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
sealed interface LocationInFile : Location
