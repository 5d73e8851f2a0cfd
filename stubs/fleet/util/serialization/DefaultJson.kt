// Stand-in for the host's JSON settings: the format it reads data with, keys it does not know left out.
package fleet.util.serialization

import kotlinx.serialization.json.Json

val defaultJson: Json = Json { ignoreUnknownKeys = true }
