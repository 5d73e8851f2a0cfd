package fleet.ai.frontend.attachments

import andel.text.TextRange
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.frontend.localFileAddress
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class MentionsTest {
  @Test
  fun `the message from the input has each fold replaced by its attachment's link`() {
    val dir = Files.createTempDirectory("ws").toFile()
    val a = localFileAddress(dir.resolve("a").apply { mkdir() })
    val b = localFileAddress(dir.resolve("b").apply { mkdir() })
    try {
      val folds = listOf(AiAttachmentFolder(a) to TextRange(4, 5), AiAttachmentFolder(b) to TextRange(10, 11))
      assertEquals("see ${InlineLinkInfo.encodeFolder(a)} and ${InlineLinkInfo.encodeFolder(b)}!", generateMessageFromInput("see # and #!", folds, emptyList()))
    }
    finally {
      dir.deleteRecursively()
    }
  }
}
