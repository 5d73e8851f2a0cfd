/*
 * Provides a tokenization policy that lexes text into rope-backed token sequences, a lookup of the
 * token sequence beneath wrapped syntax nodes, and incremental adjustment of AST markers after an
 * edit. The adjustment splits chameleons into those carrying their own lexeme store and those
 * sharing the outer one. Stores of the first group are bulk-adjusted, and each chameleon gets only
 * the slice of the edit inside its range. The rest are adjusted against the shared store with the
 * whole edit. Both groups are then written into a mutated copy of the markers.
 */
package fleet.lang.intellij.common

import andel.operation.Operation
import andel.operation.splitEditsByRanges
import andel.text.Text
import andel.text.TextRange
import andel.tokens.Tokens
import andel.tokens.bulkAdjust
import andel.tokens.tokenIndex
import andel.tokens.tokenize2
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.parsing.AstMarkersSyntaxNode
import fleet.com.jetbrains.lang.parsing.TokenizationPolicy
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.AstMarkersChameleon
import fleet.com.jetbrains.lang.parsing.builder.ChameleonRef
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.CancellationToken

internal val RopeTokenization = TokenizationPolicy { text, emptyType, lexer, cancallation ->
  tokenize2(
    text, lexerTokinizer { lexer },
    CancellationToken(cancallation),
    emptyType).asITokenSequence()
}

/**
 * Unwraps mapped and extended wrappers recursively until a marker-based node with tokens is
 * reached; any other node type throws.
 */
fun SyntaxNode.hackyWaToGetTokens(): ITokenSequence{
  return when (val node = this) {
    is MappedLanguageSyntaxNode -> node.node.hackyWaToGetTokens()
    is ExtendedSyntaxNode -> node.node.hackyWaToGetTokens()
    is AstMarkersSyntaxNode -> node.tokens
    else -> {
      error("no tokens here, go away")
    }
  }
}

// Chameleons with their own lexeme store are adjusted against those tokens; the rest share the given store.
internal fun ASTMarkers.adjust(
  oldText: Text,
  edit: Operation,
  lexemeStore: Tokens<IElementType>,
): ASTMarkers {
  // A new ChameleonRef is built for each entry, so the set calls below act on these new refs
  // rather than the ones the current markers hold.
  val (withCustomLexemeStore, other) = chameleons()
    .map { (lexemeIndex, ref) -> lexemeIndex to (ref.value?.let { ChameleonRef(it) } ?: ChameleonRef()) }
    .partition { (_, ref) ->
      ref.value?.customLexemeStore != null
    }

  val tokensView = lexemeStore.view()
  // Sorting by lexeme index keeps stores and ranges in text order, and every later step pairs
  // results with chameleons by list position.
  val sorted = withCustomLexemeStore.sortedBy { it.first }
  val lexemeStoresAndRanges = sorted.mapNotNull { (lexemeIndex, ref) ->
    val parsedChameleon = ref.value
    val lexemeStore = parsedChameleon?.customLexemeStore
    if (parsedChameleon != null && lexemeStore != null) {
      val rope = (lexemeStore as TokensTokenSequence).tokens()
      // The range starts at the chameleon's first token in the pre-edit outer store and spans the
      // custom store's length, e.g. start 40 with 12 chars gives 40..52.
      val start = tokensView.tokenStart(lexemeIndex.tokenIndex)
      val end = start + rope.charCount
      rope to TextRange(start, end)
    } else {
      null
    }
  }.unzip()

  val lexemeStores = lexemeStoresAndRanges.first.toMutableList()
  val adjustedRanges = lexemeStoresAndRanges.second

  // Stores are read back from this list by index below, so results must keep the same positions as
  // adjustedRanges.
  bulkAdjust(lexemeStores,
             adjustedRanges,
             edit,
             fillerLexem = TokenType.WHITE_SPACE)
  val edits = splitEditsByRanges(edit, adjustedRanges)

  sorted.forEachIndexed { index, (_, ref) ->
    val parsedChameleon = ref.value
    // The partition already guarantees a value and a custom store here, so mapNotNull dropped
    // nothing and indices into lexemeStores and edits match sorted; the check also smart-casts
    // parsedChameleon.
    if (parsedChameleon?.customLexemeStore == null) {
      error("Required value was null.")
    }
    val adjustedSequence = lexemeStores[index]
    val adjustedAst = parsedChameleon.ast.adjust(oldText, edits[index], adjustedSequence)
    ref.set(
      AstMarkersChameleon(
        adjustedSequence.asITokenSequence(),
        adjustedAst
      ))
  }
  other.forEach { (_, ref) ->
    val parsedChameleon = ref.value
    parsedChameleon?.let {
      // These use the pre-edit shared store and the full edit; refs with no parsed value stay
      // empty.
      val adjustedAst = it.ast.adjust(oldText, edit, lexemeStore)
      ref.set(AstMarkersChameleon(null, adjustedAst))
    }
  }
  return mutate {
    changeChameleons(sorted + other)
  }
}
