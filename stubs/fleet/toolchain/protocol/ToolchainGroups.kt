// Stand-in for the host's toolchain protocol: the group (the providing plug-in's name) a found toolchain is listed under.
package fleet.toolchain.protocol

import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

private val GROUP_KEY = SerializableKey<String, ToolchainPropertiesDomain>("group", String.serializer())

fun SerializableOpenMap<ToolchainPropertiesDomain>.getGroup(): String? = get(GROUP_KEY)
