// Stand-in for the host's JavaScript protocol: the Node.js toolchain's key and the reference name among its properties.
package fleet.javascript.protocol

import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

val NODEJS_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("NODEJS")

/** The key of the property that names a Node.js by reference (a version manager's path to it). */
private val NODEJS_REFERENCE_NAME: fleet.util.openmap.SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain> =
  fleet.util.openmap.SerializableKey("nodejs.referenceName", String.serializer())

/** The path that [properties] name the Node.js by, or null. */
fun getNodeJSReferenceName(properties: SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>): String? =
  properties[NODEJS_REFERENCE_NAME]
