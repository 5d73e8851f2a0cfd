package fleet.ssh.frontend.mina

import org.apache.sshd.agent.SshAgentFactory
import org.apache.sshd.agent.local.LocalAgentFactory

/** The agent that SSH sessions use: one in this process, which keeps the keys added to it (`AddKeysToAgent`). */
object FleetSshAgentFactory {
  private val agentFactory = LocalAgentFactory()

  /** None when `IdentityAgent none` is set or only the configured identities are to be used (`IdentitiesOnly`). */
  fun create(identityAgent: String?, identitiesOnly: Boolean): SshAgentFactory? =
    if (identitiesOnly || identityAgent.equals("none", true)) null else agentFactory
}
