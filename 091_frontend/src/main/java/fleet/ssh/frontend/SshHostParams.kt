package fleet.ssh.frontend

import kotlinx.serialization.Serializable

/** Where and as whom to connect: what the SSH form, the URI handler and the recent hosts give. */
@Serializable
data class SshHostParams(
  val hostname: String,
  val port: Int? = null,
  val username: String? = null,
  val identityFile: String? = null,
  val displayName: String? = null,
)
