/*
 * Models one git status entry as a closed set of serializable variants that all expose a path;
 * each SerialName is written as the type discriminator, so renaming one changes the serialized
 * form.
 */
package fleet.git.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface ProtocolStatusEntry {
    @Serializable
    @SerialName("OrdinaryChange")
    data class OrdinaryChange(
        override val path : ProtocolPath,
        val staged : GitFileStatus,
        val unstaged : GitFileStatus,
        val stagedBlob : String?
    ) : ProtocolStatusEntry

    /**
     * Unlike OrdinaryChange, stagedBlob here cannot be null, and movedFrom holds the previous
     * path.
     */
    @Serializable
    @SerialName("Move")
    data class Move(
        override val path : ProtocolPath,
        val staged : GitFileStatus,
        val unstaged : GitFileStatus,
        val stagedBlob : String,
        val movedFrom : ProtocolPath,
    ) : ProtocolStatusEntry

    @Serializable
    @SerialName("Conflict")
    data class Conflict(
        override val path : ProtocolPath,
        val conflict : fleet.git.protocol.Conflict,
    ) : ProtocolStatusEntry

    /**
     * Carries only the path, with no staged or unstaged status.
     */
    @Serializable
    @SerialName("Untracked")
    data class Untracked(override val path : ProtocolPath) : ProtocolStatusEntry

    /**
     * Shared by every variant, so callers can read the path without matching on the type.
     */
    val path : ProtocolPath
}
