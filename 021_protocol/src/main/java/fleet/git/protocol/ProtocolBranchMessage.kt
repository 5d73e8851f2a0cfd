/*
 * Defines the serializable, closed set of branch messages, each tagged in serialized form by its
 * SerialName.
 */
package fleet.git.protocol

@kotlinx.serialization.Serializable
public sealed interface ProtocolBranchMessage {
  @kotlinx.serialization.Serializable
  @kotlinx.serialization.SerialName("Upsert")
  public data class Upsert(val branch: VcsBranch) : ProtocolBranchMessage

  /**
   * Identifies the branch by its refname alone, carrying no branch value.
   */
  @kotlinx.serialization.Serializable
  @kotlinx.serialization.SerialName("Delete")
  public data class Delete(val refname: String) : ProtocolBranchMessage

  @kotlinx.serialization.Serializable
  @kotlinx.serialization.SerialName("EndOfBatch")
  public data object EndOfBatch : ProtocolBranchMessage
}
