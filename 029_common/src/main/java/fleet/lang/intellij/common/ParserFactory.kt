/*
 * Builds Parser instances. stateful returns a parser that calls f on every parse, so each parse
 * runs on a newly obtained parser. createMarkerParser wires a MarkersIntellijParser whose builder
 * factory constructs a MarkerPsiBuilder with the given whitespace and comment sets. The factory
 * then applies factoryPostProcess, then any customizer stored for the language.
 */
package fleet.lang.intellij.common

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entity

import andel.text.Text

import fleet.ast.AST
import fleet.ast.Parser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.util.CancellationToken

object ParserFactory {
  /**
   * Each parse call invokes f and delegates the whole parse to the parser it returns.
   */
  fun stateful(f: () -> Parser): Parser =
          object : Parser {
            override fun parse(text: Text,
                               adjustedTree: AST<*>?,
                               cancellationToken: CancellationToken): AST<*> =
                    f().parse(text, adjustedTree, cancellationToken)
          }

  fun createMarkerParser(
          rootParser: PsiParser,
          lexerFactory: () -> Lexer,
          incrementalLexing: Boolean,
          whitespaces: TokenSet,
          comments: TokenSet,
          highlightingExtender: SyntaxExtender? = null,
          factoryPostProcess: (MarkerPsiBuilder.() -> Unit) = {},
  ): MarkersIntellijParser =
          MarkersIntellijParser(
                  rootParser = rootParser,
                  builderFactory = { ijLanguage, text, tokens, startLexeme, lexemeCount ->
                    MarkerPsiBuilder(
                            text,
                            tokens,
                            whitespaces,
                            comments,
                            startLexeme,
                            lexemeCount
                    ).apply(factoryPostProcess).apply {
                      // Runs only when a language is passed and a DbContext is bound; otherwise,
                      // or when no entity matches the language, no customizer runs.
                      ijLanguage?.takeIf { DbContext.isBound() }?.let {
                        val entity = entity(BuilderCustomizerEntity.languageAttr, it)
                        // Applied after factoryPostProcess, so the language customizer's changes
                        // are made last.
                        entity?.customizer?.invoke(this)
                      }
                    }
                  },
                  lexerFactory = lexerFactory,
                  incrementalLexing = incrementalLexing,
                  highlightingExtender = highlightingExtender
          )
}
