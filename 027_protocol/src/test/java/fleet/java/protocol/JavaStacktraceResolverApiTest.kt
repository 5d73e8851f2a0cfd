package fleet.java.protocol

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.SourcePosition
import fleet.protocol.run.StacktraceResolveLocation
import fleet.rpc.core.InProcessTransport
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class JavaStacktraceResolverApiTest {
  @Test
  fun `a stack trace line is resolved through the client stub`() = runBlocking {
    val host = HostId(UID.fromString("host"))
    val resolver = object : JavaStacktraceResolverApi {
      override suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation> {
        val file = Regex("""\((\w+\.java):(\d+)\)""").find(targetLine) ?: return emptyList()
        val (name, line) = file.destructured
        return listOf(StacktraceResolveLocation(SourcePosition(FileAddress(host, ProtocolPath(Root.Unix, context + name)), line.toInt())))
      }
    }
    val api = InProcessTransport().client(JavaStacktraceResolverApi.descriptor, resolver)

    val locations = api.resolveLocation(listOf("src", "app"), "\tat app.Main.run(Main.java:12)")

    assertEquals(listOf(StacktraceResolveLocation(SourcePosition(FileAddress(host, ProtocolPath(Root.Unix, listOf("src", "app", "Main.java"))), 12))), locations)
  }
}
