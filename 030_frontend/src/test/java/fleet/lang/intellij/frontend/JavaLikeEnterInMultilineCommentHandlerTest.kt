/*
 * Tests the Enter assist that enterInJavaLikeDocComment registers, using hand-built syntax trees
 * instead of a parser. Node is a minimal SyntaxNode whose text is cut from a shared source string.
 * Editor is a TransientEditor whose document carries a SyntaxDocumentComponent that returns that
 * fixed tree, so the assist sees exactly the given nodes. Each test runs performEnter at a caret
 * offset and checks whether the assist took the key, the resulting text and, in one case, the new
 * caret offset.
 */
package fleet.lang.intellij.frontend

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaret
import andel.editor.MutableDocument
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.Text
import fleet.ast.AST
import fleet.ast.SyntaxDocumentComponent
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.typing.assists
import fleet.ast.Parser
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** A node of [text] from [startOffset] until [endOffset]. */
private class Node(val source: String, override val type: Any, override val startOffset: Long, override val endOffset: Long, kids: List<Node> = emptyList()) : SyntaxNode {
  private var parent: Node? = null
  private var index = 0
  /**
   * Sets each kid's parent and index while the list is built, so nextSibling and prevSibling can
   * look up neighbours in the parent's list; a root has no parent and gets null for both.
   */
  private val kids = kids.onEachIndexed { i, kid -> kid.parent = this; kid.index = i }
  override val text: CharSequence get() = source.substring(startOffset.toInt(), endOffset.toInt())
  override val errorMessage: String? get() = null
  override val language: Any? get() = null
  override fun parent(): SyntaxNode? = parent
  override fun firstChild(): SyntaxNode? = kids.firstOrNull()
  override fun lastChild(): SyntaxNode? = kids.lastOrNull()
  override fun nextSibling(): SyntaxNode? = parent?.kids?.getOrNull(index + 1)
  override fun prevSibling(): SyntaxNode? = parent?.kids?.getOrNull(index - 1)
  override fun childByOffset(offset: Long): SyntaxNode? = kids.firstOrNull { offset >= it.startOffset && offset < it.endOffset }
}

/** An editor of [source], parsed as [root], with the caret at [caretOffset]. */
private class Editor(source: String, root: SyntaxNode, caretOffset: Long) : TransientEditor {
  override val document = MutableDocument(Text.fromString(source))
  override var currentCaret = Caret(CaretPosition(caretOffset))
  /**
   * The lambda given to MultiCaret stores the one caret of its argument back into currentCaret;
   * single() throws if the argument holds no caret or several.
   */
  override val multiCaret get() = MultiCaret(listOf(currentCaret)) { currentCaret = it.single() }
  override suspend fun commitEdits() {}

  init {
    val ast = object : AST<Any> {
      override fun root(): SyntaxNode = root
      // The tree ignores edits: adjust returns the same AST, so after the assist changes the
      // document the nodes keep their old offsets.
      override fun adjust(oldText: Text, newText: Text, edit: Operation): AST<Any> = this
    }
    document.components.add(SyntaxDocumentComponent.Key(0), object : SyntaxDocumentComponent {
      override fun getASTAdjusted(): AST<*> = ast
      @Deprecated("Performance hit")
      override fun getASTBlocking(): AST<*> = ast
      override fun getASTAsync(job: Job): Deferred<AST<*>> = CompletableDeferred(ast)
      override fun getSyntaxOrder(): Int = 0
      // Calling getParser throws, so a test fails if the assist asks for a parser instead of using
      // the given tree.
      override fun getParser(): Parser = error("not parsed here")
    })
  }
}

class JavaLikeEnterInMultilineCommentHandlerTest {
  private val docComment = IElementType("DOC_COMMENT", null)
  private val enter = assists { enterInJavaLikeDocComment(docComment) }

  @Test
  fun `Enter after an opened doc comment starts a line with an asterisk and closes the comment`() = runBlocking {
    val source = "/**"
    val editor = Editor(source, Node(source, "FILE", 0, 3, listOf(Node(source, docComment, 0, 3))), 3)
    assertTrue(enter.performEnter(editor))
    assertEquals("/**\n * \n */", editor.document.text.asString())
    assertEquals(7, editor.currentCaret.offset)
  }

  @Test
  fun `Enter after an opened doc comment above a method closes the comment on its own line`() = runBlocking {
    val source = "class A {\n  /**\n  int total() { return 1; }\n}"
    val comment = Node(source, docComment, 12, source.length.toLong())
    val editor = Editor(source, Node(source, "FILE", 0, source.length.toLong(), listOf(Node(source, "CLASS", 0, 12), comment)), 15)
    assertTrue(enter.performEnter(editor))
    assertEquals("class A {\n  /**\n   * \n   */\n  int total() { return 1; }\n}", editor.document.text.asString())
  }

  @Test
  fun `Enter outside a comment is left to the other assists`() = runBlocking {
    val source = "int a;"
    val editor = Editor(source, Node(source, "FILE", 0, 6, listOf(Node(source, "STATEMENT", 0, 6))), 6)
    // performEnter returns false when this assist does not take the key, and the document stays as
    // it was.
    assertFalse(enter.performEnter(editor))
    assertEquals(source, editor.document.text.asString())
  }

  @Test
  fun `Enter on an empty line inside a doc comment adds a line`() = runBlocking {
    val source = "/**\n * a\n\n */"
    val editor = Editor(source, Node(source, "FILE", 0, 13, listOf(Node(source, docComment, 0, 13))), 9)
    assertTrue(enter.performEnter(editor))
    assertEquals("/**\n * a\n\n\n */", editor.document.text.asString())
  }

  @Test
  fun `Enter after an opened doc comment that swallowed a declaration closes it`() = runBlocking {
    val source = "/**\npublic class A {} /** b */"
    val comment = Node(source, docComment, 0, source.length.toLong())
    val editor = Editor(source, Node(source, "FILE", 0, source.length.toLong(), listOf(comment)), 3)
    // Here the assist also gets the lists "public" and "class". The comment that ran over "public
    // class A {}" is closed right after its first line, and the declaration is left below it.
    assertTrue(assists { enterInJavaLikeDocComment(docComment, listOf("public"), listOf("class")) }.performEnter(editor))
    assertEquals("/**\n * \n */\npublic class A {} /** b */", editor.document.text.asString())
  }
}
