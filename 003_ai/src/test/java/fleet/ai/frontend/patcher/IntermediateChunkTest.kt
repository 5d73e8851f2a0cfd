/*
 * Checks how buildIntermediateChunks splits a chat reply into markdown text and code snippets, and
 * how a patch header fence passes its type and location to the code fence after it.
 */
package fleet.ai.frontend.patcher

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class IntermediateChunkTest {
  /**
   * Leading text, a patch header fence naming a path and a type, then the fenced code that the
   * header describes.
   */
  private val reply = "Change:\n```patch\npath=src/A.kt\ntype=Patch\n```\n```kotlin\nfun a() = 1\n```\n"

  @Test
  fun `a patch header locates the code fence after it`() {
    val chunks = buildIntermediateChunks(reply)
    assertEquals(IntermediateChunk.MarkdownText("Change:\n"), chunks.first())
    val snippet = chunks.filterIsInstance<IntermediateChunk.CodeSnippet>().single()
    assertEquals("fun a() = 1", snippet.content)
    assertEquals(CodeSnippetType.Patch, snippet.type)
    assertNotNull(snippet.location)
    assertTrue(snippet.completed)
  }

  @Test
  fun `an unclosed fence is not completed and an unknown patch type is dropped`() {
    assertFalse(buildIntermediateChunks("```kotlin\nfun a() = 1\n").filterIsInstance<IntermediateChunk.CodeSnippet>().single().completed)
    // With an unknown type in the header, the snippet falls back to Example and gets no location.
    val example = buildIntermediateChunks(reply.replace("type=Patch", "type=Foo")).filterIsInstance<IntermediateChunk.CodeSnippet>().single()
    assertEquals(CodeSnippetType.Example, example.type)
    assertNull(example.location)
  }
}
