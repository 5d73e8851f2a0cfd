/*
 * Implements AddKeysToAgent: after a successful public-key login, it hands the key to the
 * session's agent.
 */
package fleet.ssh.frontend.mina

import org.apache.sshd.agent.SshAgentKeyConstraint
import org.apache.sshd.client.auth.pubkey.PublicKeyAuthenticationReporter
import org.apache.sshd.client.session.ClientSession
import java.security.KeyPair

/** `AddKeysToAgent`: a key that authenticated the session is added to the session's agent, with [constraints]. */
class KeysToAgentReporter(private val constraints: List<SshAgentKeyConstraint>) : PublicKeyAuthenticationReporter {
  override fun signalAuthenticationSuccess(session: ClientSession, service: String, identity: KeyPair) {
    // No agent factory (IdentitiesOnly or IdentityAgent none) means nothing is added.
    val agentFactory = session.factoryManager.agentFactory ?: return
    // The agent client is closed after use; the key is added only if its public key is not already
    // held, so repeated logins add no duplicates.
    agentFactory.createClient(session, session.factoryManager).use { agent ->
      if (agent.identities.none { it.key == identity.public }) agent.addIdentity(identity, session.username, *constraints.toTypedArray())
    }
  }
}
