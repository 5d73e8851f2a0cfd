package fleet.ai.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class LinkEncoderTest {
  private val address = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("src", "My File.kt")))
  private val windowsAddress = FileAddress(HostId(UID.random()), ProtocolPath(Root.Windows("C:"), listOf("src", "a.kt")))

  @Test
  fun `an encoded address decodes to itself, under a Windows drive too, without a host to an incomplete one, and a broken link to a parsing error`() {
    for (address in listOf(address, windowsAddress)) {
      assertEquals(LLMGeneratedFileAddress.Complete(address), decodeFileAddress(encodeFileAddress(address, LinkType.File(address), 12)))
    }
    assertIs<LLMGeneratedFileAddress.Incomplete>(decodeFileAddress("fleet-file:///src/a.kt?type=file"))
    assertIs<LLMGeneratedFileAddress.ParsingError>(decodeFileAddress("http://["))
  }
}
