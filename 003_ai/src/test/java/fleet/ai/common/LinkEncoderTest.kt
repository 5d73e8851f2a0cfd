/*
 * Checks that file links in model answers survive a round trip through encodeFileAddress and
 * decodeFileAddress. It also checks how a link without a host is resolved against the open
 * workspace roots. The second test adds root entities one at a time and deletes them and their
 * temp folders afterwards.
 */
package fleet.ai.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.child
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

class LinkEncoderTest {
  /**
   * The space in the file name checks that a name needing escaping still decodes to the same path.
   */
  private val address = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("src", "My File.kt")))
  private val windowsAddress = FileAddress(HostId(UID.random()), ProtocolPath(Root.Windows("C:"), listOf("src", "a.kt")))

  @Test
  fun `an encoded address decodes to itself, under a Windows drive too, without a host to an incomplete one, and a broken link to a parsing error`() {
    for (address in listOf(address, windowsAddress)) {
      // The decoded value must equal Complete of the very same address, so neither the host nor
      // the drive root may be lost on the way.
      assertEquals(LLMGeneratedFileAddress.Complete(address), decodeFileAddress(encodeFileAddress(address, LinkType.File(address), 12)))
    }
    // With an empty host part the decoder still gives a value, Incomplete, and not an error.
    assertIs<LLMGeneratedFileAddress.Incomplete>(decodeFileAddress("fleet-file:///src/a.kt?type=file"))
    assertIs<LLMGeneratedFileAddress.ParsingError>(decodeFileAddress("http://["))
  }

  @Test
  fun `a link without a host is found below the one workspace root, and with two roots it is not found`() = runBlocking {
    val dirs = List(2) { Files.createTempDirectory("ws").toFile() }
    val link = decodeFileAddress("fleet-file:///src/a.kt?type=file")
    val roots = mutableListOf<SharedWorkspaceRootEntity>()
    suspend fun openRoot(dir: File) {
      roots += change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    }
    try {
      openRoot(dirs[0])
      // With exactly one root, the relative path src/a.kt is resolved under that root even though
      // the temp folder is empty.
      assertEquals(localFileAddress(dirs[0]).child("src", "a.kt"), link.guessCompleteAddress()?.fileAddress)
      openRoot(dirs[1])
      // With two roots, no address is guessed at all.
      assertNull(link.guessCompleteAddress())
    }
    finally {
      // Roots are deleted in one transaction before their folders are removed.
      change { roots.forEach { it.delete() } }
      dirs.forEach { it.deleteRecursively() }
    }
  }
}
