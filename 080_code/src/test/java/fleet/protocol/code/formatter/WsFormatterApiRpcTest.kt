package fleet.protocol.code.formatter

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.rpc.core.InProcessTransport
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class WsFormatterApiRpcTest {
  private val impl = object : WsFormatterApi {
    override suspend fun allAvailableFormatterNames(): List<String> = TODO()
    override suspend fun availableFormattersForFile(fileDescriptor: FileDescriptor): List<FormatterDescriptor> = TODO()
    override suspend fun formatFile(formatterID: String, fileDescriptor: FileDescriptor): FormattingResult {
      yield()
      return FormattingResult.CouldNotBeInvoked("$formatterID cannot format $fileDescriptor")
    }
    override suspend fun formatRanges(formatterID: String, fileDescriptor: FileDescriptor, locations: List<SourceRange>): FormattingResult = TODO()
  }

  @Test
  fun `a call through the client stub reaches the implementation and its answer comes back`() = runBlocking {
    val file = FileDescriptor.Document(UID("doc"))
    val client = InProcessTransport().client(WsFormatterApiRemoteApiDescriptorImpl, impl)
    assertEquals(FormattingResult.CouldNotBeInvoked("prettier cannot format $file"), client.formatFile("prettier", file))
    assertFailsWith<IllegalStateException> { InProcessTransport().invoke(WsFormatterApiRemoteApiDescriptorImpl, impl, "format", arrayOf()) }
    Unit
  }
}
