// Stand-in for the host's toolchain protocol: reading a toolchain description from the JSON that metadata carries.
package fleet.toolchain.protocol

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

fun toToolchainDescription(json: JsonElement): ToolchainDescription = Json.decodeFromJsonElement(ToolchainDescription.serializer(), json)
