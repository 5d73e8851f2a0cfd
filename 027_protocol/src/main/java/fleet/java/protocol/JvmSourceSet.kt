/*
 * Serializable source set: an id written by a custom serializer, plus its roots.
 */
package fleet.java.protocol

import kotlinx.serialization.Serializable

@Serializable
data class JvmSourceSet(
    @Serializable(with = JvmSourceSetIdSerializer::class)
    val id: JvmSourceSetId,
    val sourceRoots: List<JvmSourceRoot>
)
