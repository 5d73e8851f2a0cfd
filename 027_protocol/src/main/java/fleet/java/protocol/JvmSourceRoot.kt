/*
 * Serializable pairing of a root file address with its kind, source or resources.
 */
package fleet.java.protocol

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class JvmSourceRoot(
    val type: Type,
    val root: FileAddress
) {
    enum class Type {
        SOURCE,
        RESOURCES
    }
}
