/*
 * Tests of picking the syntax tree for an offset of an editor's document, and of the reducing
 * zipper over a tree. TreeNode and TreeAST build small in-memory trees with fixed offsets, and
 * Component wraps a tree as a syntax component with an order, so each test controls which trees a
 * document holds.
 */
package fleet.ast

import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.operation.Operation
import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame

/** A plain tree node over absolute offsets. */
class TreeNode(override val type: Any, override val startOffset: Long, override val endOffset: Long, kids: List<TreeNode> = emptyList()) : SyntaxNode {
  private var parent: TreeNode? = null
  private var index = 0
  /**
   * While the list is built, each child gets this node as parent and its position as index, so
   * siblings are found through the parent's list.
   */
  private val kids = kids.onEachIndexed { i, kid -> kid.parent = this; kid.index = i }
  override val text: CharSequence get() = ""
  override val errorMessage: String? get() = null
  override val language: Any? get() = null
  override fun parent(): SyntaxNode? = parent
  override fun firstChild(): SyntaxNode? = kids.firstOrNull()
  override fun lastChild(): SyntaxNode? = kids.lastOrNull()
  override fun nextSibling(): SyntaxNode? = parent?.kids?.getOrNull(index + 1)
  override fun prevSibling(): SyntaxNode? = parent?.kids?.getOrNull(index - 1)
  /**
   * The child whose half-open range [start, end) holds the offset.
   */
  override fun childByOffset(offset: Long): SyntaxNode? = kids.firstOrNull { offset >= it.startOffset && offset < it.endOffset }
}

class TreeAST(private val root: SyntaxNode) : AST<Any> {
  override fun root(): SyntaxNode = root
  override fun adjust(oldText: Text, newText: Text, edit: Operation): AST<Any> = this
}

class SyntaxDocumentComponentTest {
  private class Component(val ast: AST<*>, val order: Int) : SyntaxDocumentComponent {
    override fun getASTAdjusted(): AST<*> = ast
    @Deprecated("Performance hit")
    override fun getASTBlocking(): AST<*> = ast
    override fun getASTAsync(job: Job): Deferred<AST<*>> = CompletableDeferred(ast)
    override fun getSyntaxOrder(): Int = order
    override fun getParser(): Parser = error("not parsed here")
  }

  /**
   * A file node spanning 0..3 with two leaves of the given type, at 0..1 and 1..3.
   */
  private fun tree(leafType: String) = TreeAST(TreeNode("file", 0, 3, listOf(TreeNode(leafType, 0, 1), TreeNode(leafType, 1, 3))))

  @Test
  fun `the selector key picks the tree whose leaf it accepts, else the lowest order wins`() {
    val plain = tree("word")
    val embedded = tree("css")
    val document = MutableDocument(Text.fromString("a b"))
    // The order-2 component is added before the order-1 one, so insertion order cannot decide the
    // result.
    document.components.add(SyntaxDocumentComponent.Key(2), Component(embedded, 2))
    document.components.add(SyntaxDocumentComponent.Key(1), Component(plain, 1))
    val editor = object : MutableEditor {
      override val document = document
    }
    // With no selector, the order-1 plain tree is returned for offset 1.
    assertSame(plain, editor.getActualAstAtOffset(1))

    // The selector accepts only leaves of type css, which only the order-2 tree has.
    document.meta = document.meta.assoc(ASTSelectorKey) { leaf: SyntaxNode -> leaf.type == "css" }
    assertSame(embedded, editor.getActualAstAtOffset(1))
    // At the text's end no leaf holds the offset, so the one before it is asked.
    assertSame(embedded, editor.getActualAstAtOffset(3))

    // When no leaf passes the selector, the lowest order wins again.
    document.meta = document.meta.assoc(ASTSelectorKey) { _: SyntaxNode -> false }
    assertSame(plain, editor.getActualAstAtOffset(1))
  }

  @Test
  fun `no syntax component gives no tree`() {
    val editor = object : MutableEditor {
      override val document = MutableDocument(Text.fromString("a"))
    }
    assertNull(editor.getActualAstAtOffset(0))
  }

  @Test
  fun `the reducing zipper folds the path from the root, siblings sharing their parent's value`() {
    val ast = TreeAST(TreeNode("file", 0, 4, listOf(TreeNode("call", 0, 3, listOf(TreeNode("id", 0, 1), TreeNode("args", 1, 3))), TreeNode("end", 3, 4))))
    // Each node's value is its parent's value with its own type appended, so a value is the path
    // of types from the root.
    val root = ast.reducingZipper(listOf<Any>()) { path, node -> path + node.type }
    assertEquals(listOf<Any>("file"), root.acc)
    val call = root.firstChild()!!
    val args = call.firstChild()!!.nextSibling()!!
    assertEquals(listOf<Any>("file", "call", "args"), args.acc)
    assertEquals(listOf<Any>("file", "end"), call.nextSibling()!!.acc)
    assertEquals(listOf<Any>("file", "call", "id"), (root.childByOffset(0)!!.childByOffset(0) as ReducingZipper<*>).acc)
    // The parent reached from args is the same instance as the call zipper, not a copy.
    assertSame(call, args.parent())
    assertNull(root.parent())
  }
}
