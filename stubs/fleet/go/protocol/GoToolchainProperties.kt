// Stand-in for the Go protocol's keys of what is found out about a Go toolchain (fleet.go.protocol).
package fleet.go.protocol

import fleet.api.FileAddress
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.openmap.SerializableKey
import kotlinx.serialization.builtins.serializer

val versionKey: SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain> = SerializableKey("go.version", String.serializer())

val srcDirKey: SerializableKey<FileAddress, ToolchainDescription.ToolchainPropertiesDomain> = SerializableKey("go.srcDir", FileAddress.serializer())

val goPathKey: SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain> = SerializableKey("go.goPath", String.serializer())

/** The Go SDK (GOROOT) a project root or host is configured with. */
val GO_ROOT: ToolchainKey = ToolchainKey("GO_ROOT")
