/*
 * Serializable wrapper that holds an object id as one string field.
 */
package fleet.git.protocol

@kotlinx.serialization.Serializable
public data class Oid(
  val oid: String,
)
