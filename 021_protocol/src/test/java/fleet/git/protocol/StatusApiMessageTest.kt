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
      listOf(
        ProtocolStatusEntry.OrdinaryChange(path("a.kt"), GitFileStatus.MODIFIED, GitFileStatus.UNMODIFIED, "9f2c"),
        ProtocolStatusEntry.Move(path("b.kt"), GitFileStatus.RENAMED, GitFileStatus.MODIFIED, "77aa", movedFrom = path("old", "b.kt")),
        ProtocolStatusEntry.Conflict(path("c.kt"), Conflict.BOTH_MODIFIED),
        ProtocolStatusEntry.Untracked(path("d.kt")),
      ),
      Stats(entries = 4, durationMs = 12),
      indexMtime = 1_700_000_000_000,
    )
    val encoded = Json.encodeToString(StatusApiMessage.serializer(), status)
    assertEquals(status, Json.decodeFromString(StatusApiMessage.serializer(), encoded))
  }
}
