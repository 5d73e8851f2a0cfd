/*
 * A singleton factory that gives each client session a FleetClientConnectionService.
 */
package fleet.ssh.frontend.mina

import org.apache.sshd.client.session.AbstractClientSession
import org.apache.sshd.client.session.ClientConnectionServiceFactory
import org.apache.sshd.common.Service
import org.apache.sshd.common.session.Session

object FleetClientConnectionServiceFactory : ClientConnectionServiceFactory() {
  override fun create(session: Session): Service {
    val service = FleetClientConnectionService(session as AbstractClientSession)
    // Links the new service to the factory's port-forwarding listeners.
    service.addPortForwardingEventListenerManager(this)
    return service
  }
}
