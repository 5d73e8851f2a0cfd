/*
 * Checks getOrCreatePortForwarding: there is one entity per port and host, another host gives a
 * new one, and deleting a parent also deletes a child forwarding.
 */
package fleet.plugins.network.common.api

import com.jetbrains.rhizomedb.exists
import fleet.api.HostId
import fleet.kernel.change
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class PortForwardingEntityTest {
  @Test
  fun `one entity per port and host, deleted with its parent`() = runBlocking<Unit> {
    val host = HostId(UID.random())
    val forwarding = getOrCreatePortForwarding(8080, host)
    assertEquals(forwarding, getOrCreatePortForwarding(8080, host))
    assertEquals(8080 to host, forwarding.fromPort to forwarding.fromHostId)
    // This uses the same port with another random host id, so it must be a different entity.
    assertNotEquals(forwarding, getOrCreatePortForwarding(8080, HostId(UID.random())))

    val child = getOrCreatePortForwarding(9090, host, parent = forwarding)
    // The child was created with parent = forwarding, so it must go along with it.
    change { forwarding.delete() }
    assertFalse(forwarding.exists())
    assertFalse(child.exists())
    // After the deletion, a fresh call creates a new, existing entity.
    assertTrue(getOrCreatePortForwarding(8080, host).exists())
  }
}
