/*
 * Tests the context helpers that describe code to the model. They cover the outline of a syntax
 * tree, the folder tree with its token limit, and the optional file contents. Each folder test
 * builds a temp directory and deletes it in finally.
 */
package fleet.ai.frontend.api

import fleet.frontend.localFileAddress
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ContextCollectorTest {
  @Test
  fun `the outline lists top level functions, then classes with their nested classes indented`() {
    val file = SyntaxTreeNode.File("A.kt", listOf(
      SyntaxTreeNode.Function("fun main()", 0, 10),
      SyntaxTreeNode.Class("class A {", listOf(SyntaxTreeNode.Class("class B {", emptyList(), 30, 40), SyntaxTreeNode.Field("val x = 1", 41, 50)), 20, 60),
    ), 0, 60)
    // The field inside class A is left out, and the nested class B is indented two spaces more
    // than A.
    assertEquals("## Top level functions definitions:\n\n  fun main()\n\n  class A {\n    class B {\n", getSubclassesAndFunctions(file))
  }

  @Test
  fun `a folder's tree is printed as ls does and is cut at a low token limit`() = runBlocking {
    val dir = Files.createTempDirectory("tree").toFile()
    dir.resolve("src/main").mkdirs()
    dir.resolve("src/main/App.kt").writeText("fun main() {}")
    (1..50).forEach { dir.resolve("file$it.txt").writeText("x") }
    try {
      val address = localFileAddress(dir)
      val whole = fileTreeWithContextLimit(address, 100_000)
      val text = whole.fileTree.appendAsLs(StringBuilder()).toString()
      // At 100000 tokens the whole tree fits, so fullContent is true.
      assertTrue(whole.fullContent)
      assertTrue("src/main" in text && "└── App.kt" in text && "file50.txt" in text)
      val cut = fileTreeWithContextLimit(address, 10)
      assertFalse(cut.fullContent)
      // At 10 tokens, fullContent is false and the printed tree has fewer lines.
      assertTrue(cut.fileTree.appendAsLs(StringBuilder()).lines().size < text.lines().size)
    }
    finally {
      dir.deleteRecursively()
    }
  }

  @Test
  fun `collecting a tree with file content reads the files and no folder as a file`() = runBlocking {
    val dir = Files.createTempDirectory("tree").toFile()
    dir.resolve("src").mkdirs()
    dir.resolve("src/App.kt").writeText("fun main() {}")
    try {
      val content = fileTreeWithContextLimit(localFileAddress(dir), 100_000, withFileContent = true).filesContent
      assertEquals(FileContextContent.Full("fun main() {}"), content[localFileAddress(dir.resolve("src/App.kt"))])
      // The src folder maps to None, so folders get no content.
      assertEquals(FileContextContent.None, content[localFileAddress(dir.resolve("src"))])
    }
    finally {
      dir.deleteRecursively()
    }
  }
}
