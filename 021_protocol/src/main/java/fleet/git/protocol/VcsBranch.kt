package fleet.git.protocol

import kotlinx.serialization.Serializable

/**
 * A branch by its full ref name and the commit it points at.
 */
@Serializable
data class VcsBranch(val refname: String, val oid: Oid)
