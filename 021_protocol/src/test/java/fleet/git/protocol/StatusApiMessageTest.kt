/*
 * Encodes a StatusReport with one untracked entry through the StatusApiMessage serializer and
 * decodes it back. Equality then shows that the entry, the stats and indexMtime survive the JSON
 * round trip.
 */
package fleet.git.protocol

import fleet.api.ProtocolPath
import fleet.api.Root
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class StatusApiMessageTest {
  @Test
  fun `a git status survives a JSON round trip`() {
    fun path(vararg names: String) = ProtocolPath(Root.Unix, names.toList())
    val status: StatusApiMessage = StatusApiMessage.StatusReport(
      listOf(ProtocolStatusEntry.Untracked(path("src", "d.kt"))),
      Stats(entries = 1, durationMs = 12),
      indexMtime = 1_700_000_000_000,
    )
    val encoded = Json.encodeToString(StatusApiMessage.serializer(), status)
    assertEquals(status, Json.decodeFromString(StatusApiMessage.serializer(), encoded))
  }
}
