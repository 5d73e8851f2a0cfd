package fleet.java.protocol

import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

/**
 * The key of the Java toolchain a project runs and builds with (its JAVA_HOME).
 */
val JAVA_HOME_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("JAVA_HOME")

private val javaVersionKey = SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain>("java.version", String.serializer())

/**
 * The version a Java toolchain reports, such as "17.0.2"; null when it was not found out.
 */
fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.getJavaVersion(): String? = this[javaVersionKey]
