package fleet.plugins.textmate.frontend

import fleet.common.language.detectMediaType
import org.jetbrains.plugins.textmate.bundles.TextMateFileNameMatcher
import org.jetbrains.plugins.textmate.bundles.TextMateGrammar
import org.jetbrains.plugins.textmate.language.preferences.PreferencesRegistry
import org.jetbrains.plugins.textmate.language.preferences.SnippetsRegistry
import org.jetbrains.plugins.textmate.language.syntax.TextMateSyntaxTableCore

/** The loaded TextMate bundles: the grammars of each scope, the preferences, the snippets and each language's comments. */
class TextMateModel(
  val scopeToFileNameMatchers: Map<CharSequence, List<TextMateGrammar>>,
  val syntaxTable: TextMateSyntaxTableCore,
  val preferencesRegistry: PreferencesRegistry,
  val snippetsRegistry: SnippetsRegistry,
  val commentTokensPerLanguage: Map<CharSequence, CommentInformation>,
) {
  /** The subtype of the media type that the host already knows for one of the grammar's extensions, or null. */
  @Suppress("UNUSED_PARAMETER")
  fun scopeToMediaType(scopeName: CharSequence, grammar: TextMateGrammar): String? =
    grammar.fileNameMatchers.filterIsInstance<TextMateFileNameMatcher.Extension>().firstNotNullOfOrNull {
      detectMediaType("file.${it.extension}", null).firstOrNull()?.subType
    }

  companion object {
    /** Scopes that get no media type. */
    val scopesToIgnore: Set<CharSequence> = emptySet()

    /** A language name as it is shown: its first letter upper case. */
    fun presentableLanguageName(languageName: String): String = languageName.replaceFirstChar { it.uppercaseChar() }

    /** The model of the last load, as its holder keeps it; null before the first load. */
    fun actualModel(): TmHolderEntity? = TmHolderEntity.singleOrNull()
  }
}
