/*
 * Checks that a suspended session state comes back equal after encoding and decoding.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class DebugSessionStateTest {
  @Test
  fun `a session state survives a JSON round trip`() {
    val state: DebugSessionState = DebugSessionState.Suspended(DebugSuspensionId(UID.fromString("s1")), DebugBreakpointId(UID.fromString("b1")))
    // Using DebugSessionState.serializer() rather than the serializer of Suspended makes the round
    // trip go through the sealed type.
    assertEquals(state, Json.decodeFromString(DebugSessionState.serializer(), Json.encodeToString(DebugSessionState.serializer(), state)))
  }
}
