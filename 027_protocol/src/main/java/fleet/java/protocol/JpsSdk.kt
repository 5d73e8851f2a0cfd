package fleet.java.protocol

import kotlinx.serialization.Serializable

/**
 * One JDK of a project's JDK table: its name in the project and the path of its home.
 */
@Serializable
data class JpsSdk(val name: String, val path: String)
