/*
 * Finds or creates the port forwarding entity for a port and host, optionally registering it under
 * a parent with sharedCascadeDelete. The suspend overload runs the scoped version inside a shared
 * change.
 */
package fleet.plugins.network.common.api

import com.jetbrains.rhizomedb.Entity
import fleet.api.HostId
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.sharedCascadeDelete

/**
 * The empty upsert block returns the existing entity for the pair, or creates one with only that
 * attribute set.
 */
fun SharedChangeScope.getOrCreatePortForwarding(fromPort: Int, fromHost: HostId, parent: Entity? = null): PortForwardingEntity =
  PortForwardingEntity.upsert(PortForwardingEntity.indexAttr, fromPort to fromHost) {}.also {
    // With no parent, no sharedCascadeDelete link is made.
    if (parent != null) {
      sharedCascadeDelete(parent, it)
    }
  }

suspend fun getOrCreatePortForwarding(fromPort: Int, fromHost: HostId, parent: Entity? = null): PortForwardingEntity =
  change {
    shared {
      this.getOrCreatePortForwarding(fromPort, fromHost, parent)
    }
  }
