/*
 * Builds a TextMateModel from bundle folders. Plugin resource loaders and the user's extra folders
 * supply the paths, and the folders are read on the IO dispatcher. Grammars, preferences and
 * snippets from all bundles are then merged into registries. For each grammar scope,
 * commentInformation derives the line and block comment forms from the TM_COMMENT shell variables
 * in that scope's preferences.
 */
package fleet.plugins.textmate.frontend

import fleet.api.ProtocolPath
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.textmate.Constants
import org.jetbrains.plugins.textmate.bundles.readTextMateBundle
import org.jetbrains.plugins.textmate.language.preferences.Preferences
import org.jetbrains.plugins.textmate.language.preferences.PreferencesRegistry
import org.jetbrains.plugins.textmate.language.preferences.SnippetsRegistry
import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor
import org.jetbrains.plugins.textmate.language.syntax.TextMateSyntaxTableCore
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

/** Reads the bundles that the plug-ins ship and those of the user's extra folders (on this machine) into one model. */
internal suspend fun loadTextMateModel(resourceLoaders: List<TmResourceLoaderEntity>, extraTmDirs: List<ProtocolPath>): TextMateModel {
  // Extra folders become local Path values by joining their components, so they are resolved on
  // this machine.
  val bundlePaths = resourceLoaders.flatMap { it.bundlePaths } + extraTmDirs.map { Path.of(it.joinToString()) }
  val bundles = withContext(Dispatchers.IO) {
    // Paths that are not existing directories are dropped without error.
    bundlePaths.filter { Files.isDirectory(it) }.map { readTextMateBundle(it) }
  }
  // Grammars without a scope name have no key, so they are left out.
  val grammars = bundles.flatMap { it.grammars }.filter { it.syntax.scopeName != null }
  val preferences = bundles.flatMap { it.preferences }
  val preferencesRegistry = PreferencesRegistry(preferences)
  // If two grammars share a scope, associate keeps the last one.
  val syntaxes: Map<CharSequence, SyntaxNodeDescriptor> = grammars.associate { it.syntax.scopeName.toString() to it.syntax }
  return TextMateModel(
    scopeToFileNameMatchers = grammars.groupBy { it.syntax.scopeName.toString() },
    syntaxTable = TextMateSyntaxTableCore(syntaxes),
    preferencesRegistry = preferencesRegistry,
    snippetsRegistry = SnippetsRegistry(bundles.flatMap { it.snippets }),
    commentTokensPerLanguage = syntaxes.mapNotNull { (scopeName, syntax) ->
      commentInformation(syntax, preferencesRegistry.getPreferences(TextMateScope(scopeName, null)))?.let { scopeName to it }
    }.toMap(),
  )
}

/**
 * The comments a language's preferences name: TM_COMMENT_START alone is a line comment, with TM_COMMENT_END a block comment
 * (TM_COMMENT_START_2 and TM_COMMENT_END_2 name a second form). Their tokens are those of the grammar's first `comment.line` or
 * `comment.block` rule.
 */
private fun commentInformation(syntax: SyntaxNodeDescriptor, preferences: List<Preferences>): CommentInformation? {
  // When several preferences set the same variable, later ones override earlier ones.
  val variables = preferences.fold(emptyMap<String, String>()) { all, preference -> all + preference.shellVariables }
  fun tokenType(kind: String): TMElementType.OriginalComment {
    // Takes the first top-level rule name that starts with the kind. Without one, the scope falls
    // back to the kind plus the grammar scope, e.g. "comment.line.source.js".
    val name = syntax.children.mapNotNull { it.getStringAttribute(Constants.StringKey.NAME)?.toString() }.firstOrNull { it.startsWith(kind) }
    return TMElementType.OriginalComment(TextMateScope(name ?: "$kind.${syntax.scopeName}", null))
  }
  // There are two candidate forms. Each exists only if its start variable is set, and it is paired
  // with its trimmed end variable, or with null.
  val forms = listOf("" to "", "_2" to "_2").mapNotNull { (start, end) ->
    variables["TM_COMMENT_START$start"]?.trim()?.let { it to variables["TM_COMMENT_END$end"]?.trim() }
  }
  val line = forms.firstOrNull { it.second == null }?.let { CommentInformation.LineComment(it.first, tokenType("comment.line")) }
  val block = forms.firstOrNull { it.second != null }?.let { CommentInformation.BlockComment(it.first, it.second!!, tokenType("comment.block")) }
  // The result is null when neither form exists, so the language gets no entry in
  // commentTokensPerLanguage.
  return if (line == null && block == null) null else CommentInformation(line, block)
}
