/*
 * Parses documents into syntax trees in two steps: the injected providers turn a path into a
 * language and its text, then the parser registered for that language builds the tree.
 */
package fleet.ai.completion.frontend

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.charsByPath
import ai.grazie.code.insight.psi.fleet.SyntaxNodeProvider

import fleet.com.intellij.psi.FleetPsiParser
import fleet.com.jetbrains.lang.parsing.builder.parse2
import fleet.com.jetbrains.lang.syntax.SyntaxNode

open class FleetSyntaxNodeProvider<Path : Any, Document : Any>(
  private val languageProvider: LanguageProvider<Path>,
  private val documentProvider: DocumentProvider<Path, Document>,
  private val psiParsers: Map<Language, FleetPsiParser>
) : SyntaxNodeProvider<Path> {

  override suspend fun parse(path: Path): SyntaxNode? {
    val language = languageProvider.language(path)
    // If no text comes back, the call stops with an error that names the path.
    val charSequence = charsByPath(documentProvider, path)
      ?: error("Failed to retrieve text for the given path: $path")

    // The non-null assertion on language throws if the provider returned null, a check made only
    // after the text was read.
    return parse(
      charSequence,
      language!!
    )
  }

  /**
   * Usable directly when text and language are already known, and fails with an error if
   * psiParsers has no entry for the language.
   */
  suspend fun parse(charSequence: CharSequence, language: Language): SyntaxNode? {
    val parser = psiParsers[language]
      ?: error("Failed to find parser for the given language: $language")

    return parser.parse2(charSequence)
  }
}
