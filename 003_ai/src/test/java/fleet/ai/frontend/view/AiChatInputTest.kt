/*
 * Checks that findAttachmentsFromText turns a markdown link built with encodeFileAddress into a
 * file attachment and ignores a plain web link.
 */
package fleet.ai.frontend.view

import fleet.ai.common.LinkType
import fleet.ai.common.encodeFileAddress
import fleet.ai.frontend.attachments.AiAttachmentFile
import fleet.frontend.localFileAddress
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals

class AiChatInputTest {
  @Test
  fun `a file mention of the input becomes an attachment of the file, a web link none`() = runBlocking {
    val address = localFileAddress(File("/work/Main.kt"))
    val text = "[Main.kt](${encodeFileAddress(address, LinkType.File(address))}) [x](https://example.com/x)"
    val attachments = findAttachmentsFromText(text)
    // Exactly one attachment results, and its popup text is the file name.
    assertEquals(listOf("Main.kt"), attachments.map { (_, attachment) -> (attachment as AiAttachmentFile).popupText })
  }
}
