/*
 * Serializable data holder for a user's name and email, with no logic of its own.
 */
package fleet.authentication

import kotlinx.serialization.Serializable

@Serializable
data class SignedJbaUserData(
  val name: String,
  val email: String,
)
