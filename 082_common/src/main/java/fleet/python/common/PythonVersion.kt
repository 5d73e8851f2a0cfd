/*
 * Writes and reads a Python version string in a toolchain properties map under one private key.
 */
package fleet.python.common

import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

private val versionKey = SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain>("python.version", String.serializer())

fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withPythonVersion(version: String?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> =
  if (version != null) {
    // A null version returns the map as it is, so an existing version is kept, not cleared.
    assoc(versionKey, version)
  }
  else this

val SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.pythonVersion: String? get() = get(versionKey)
