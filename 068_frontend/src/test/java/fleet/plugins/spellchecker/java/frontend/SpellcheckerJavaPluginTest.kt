/*
 * Loads the Java spellchecker plugin into a PluginHost, takes its contribution named "Java" as an
 * AstSpellcheckingStrategy, and feeds it hand-built syntax nodes. Node is a minimal SyntaxNode
 * whose initializer links each kid to its parent and index, so parent and sibling navigation work
 * without a parser. The host is stopped in finally, so a failed assertion still releases it.
 */
package fleet.plugins.spellchecker.java.frontend

import andel.text.TextRange
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.plugins.PluginHost
import fleet.plugins.spellchecker.frontend.AstSpellcheckingStrategy
import fleet.plugins.spellchecker.frontend.Tokenizer
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

/** A node of [source] over [startOffset] until [endOffset]. */
private class Node(val source: String, override val type: Any, override val startOffset: Long, override val endOffset: Long, kids: List<Node> = emptyList()) : SyntaxNode {
  private var parent: Node? = null
  private var index = 0
  /**
   * Linking happens in the parent's initializer, so a child has no parent until a node containing
   * it is built.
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
  /**
   * Returns the first kid whose half-open range [start, end) contains offset, or null.
   */
  override fun childByOffset(offset: Long): SyntaxNode? = kids.firstOrNull { offset >= it.startOffset && offset < it.endOffset }
}

class SpellcheckerJavaPluginTest {
  @Test
  fun `the Java strategy checks a method's name alone, and nothing of a node that declares none`() = runBlocking {
    val host = PluginHost()
    val loaded = host.load(SpellcheckerJavaPlugin())
    try {
      val strategy = loaded.contributionScope.contributions.single { it.name == "Java" }.value as AstSpellcheckingStrategy
      val source = "void bar() {}"
      // The identifier spans offsets 5 until 8 of "void bar() {}", which is "bar".
      val method = Node(source, JavaElementType.METHOD, 0, 13, listOf(Node(source, JavaTokenType.IDENTIFIER, 5, 8)))
      assertEquals(listOf(Tokenizer.Token("bar", TextRange(5, 8))), strategy.obtainTokenizer(method)!!.tokenize(method).toList())
      // The same tree shape with a call-expression type: the tokenizer is non-null but yields no
      // tokens.
      val call = Node(source, JavaElementType.METHOD_CALL_EXPRESSION, 0, 13, listOf(Node(source, JavaTokenType.IDENTIFIER, 5, 8)))
      assertEquals(emptyList(), strategy.obtainTokenizer(call)!!.tokenize(call).toList())
    }
    finally {
      host.stop()
    }
  }
}
