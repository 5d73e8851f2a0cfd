/*
 * Checks the Kotlin spellchecker strategy on hand-built trees of a function with one parameter,
 * where only the modifier list differs. parameterOfFun builds the whole FUN node so that the
 * parameter has parents up to the function and its modifier list, but it returns only the
 * parameter. The two outcomes therefore differ only through what lies above the parameter. Node
 * links kids to their parent and index in its initializer.
 */
package fleet.plugins.spellchecker.kotlin.frontend

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.plugins.PluginHost
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens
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

class SpellcheckerKotlinPluginTest {
  /** `MODIFIERS fun f(param: Int) {}`, and its parameter. */
  private fun parameterOfFun(modifiers: String): SyntaxNode {
    val source = "$modifiers fun f(param: Int) {}"
    // This is the offset of the parameter name: the modifiers, then the seven characters " fun
    // f(". For "private" that gives 7 + 7 = 14, so "param" spans 14 until 19, as the first
    // assertion expects.
    val at = modifiers.length + 7
    // The parameter covers "param: Int", which is ten characters, and its identifier covers the
    // first five.
    val parameter = Node(source, KtNodeTypes.VALUE_PARAMETER, at.toLong(), at + 10L, listOf(Node(source, KtTokens.IDENTIFIER, at.toLong(), at + 5L)))
    val modifierList = Node(source, KtNodeTypes.MODIFIER_LIST, 0, modifiers.length.toLong(),
                            listOfNotNull(Node(source, KtTokens.OVERRIDE_KEYWORD, 0, 8).takeIf { modifiers == "override" }))
    // The FUN node is built only to set the parents of its kids; the value itself is dropped.
    Node(source, KtNodeTypes.FUN, 0, source.length.toLong(), listOf(modifierList, Node(source, KtNodeTypes.VALUE_PARAMETER_LIST, at - 1L, at + 11L, listOf(parameter))))
    return parameter
  }

  @Test
  fun `the Kotlin strategy checks a parameter's name, but not that of an override fun`() = runBlocking {
    val host = PluginHost()
    val loaded = host.load(SpellcheckerKotlinPlugin())
    try {
      val strategy = loaded.contributionScope.contributions.single { it.name == "Kotlin" }.value as AstSpellcheckingStrategy
      val parameter = parameterOfFun("private")
      assertEquals(listOf(Tokenizer.Token("param", TextRange(14, 19))), strategy.obtainTokenizer(parameter)!!.tokenize(parameter).toList())
      val overridden = parameterOfFun("override")
      // "override" is eight characters long, so the parameter starts at 15 here; the tokenizer
      // exists but yields nothing.
      assertEquals(emptyList(), strategy.obtainTokenizer(overridden)!!.tokenize(overridden).toList())
    }
    finally {
      host.stop()
    }
  }
}
