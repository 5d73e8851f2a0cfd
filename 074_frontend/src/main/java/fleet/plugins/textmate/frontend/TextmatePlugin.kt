/*
 * Registers TextMate-based language support in the frontend. A worker combines the
 * TmResourceLoaderEntity values with a listing of the user's textmate preferences folder and
 * debounces the pair. For each settled pair it loads a TextMate model and then, in one change,
 * deletes old registration entities and contributes a new one. That entity carries the holder
 * entity, comment aspects, media types, per-language handlers, a pattern file matcher and a
 * first-line detector. Outside the worker the plugin adds a typing handler, node aspects, actions
 * and a syntax provider that reads the current model through TextMateModel.actualModel.
 */
package fleet.plugins.textmate.frontend

import andel.text.line
import andel.text.textLine

import fleet.api.watch
import fleet.api.workspace.document.MediaType
import fleet.ast.CommentNodeAspect
import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.common.fs.globToRegex
import fleet.common.language.FileNameMatcher
import fleet.common.language.PatternBasedFileNameMatcherEntity
import fleet.common.language.getDefinitions
import fleet.common.settings.fleetPreferencesPathRoot
import fleet.frontend.PluginFinishedLoadingEntity
import fleet.frontend.actions.actions
import fleet.frontend.document.languageDetector
import fleet.frontend.editor.typing.typingHandlers
import fleet.frontend.lang.CommentNodeType
import fleet.frontend.lang.DocumentSyntaxProvider
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.documentSyntaxProvider
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.DetectedLanguage
import fleet.frontend.language.registerMediaType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.kernel.waitForNotNull
import fleet.plugins.textmate.frontend.md.mdFilesTree
import fleet.util.serialization.SerializableRegex

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

import kotlin.text.Regex

import org.jetbrains.plugins.textmate.Constants
import org.jetbrains.plugins.textmate.bundles.TextMateFileNameMatcher
import org.jetbrains.plugins.textmate.language.TextMateLanguageDescriptor
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.language.preferences.Preferences
import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope
import org.jetbrains.plugins.textmate.regex.joni.JoniRegexFactory

class TextmatePlugin : Plugin<Unit> {

  companion object : Plugin.Key<Unit>
  
  override val key = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    mdFilesTree(this)
    worker("registering textmate languages") {
      // Matches globs such as "Makefile.*", meaning a wildcard-free base followed by ".*"; group 1
      // is that base and becomes a NameWithoutExtension matcher.
      val nameWithExtensionPattern = Regex("([^*?]+)\\.\\*")
      // Matches wildcard-free names containing a dot, such as "foo.bar", which become exact Name
      // matchers; any other glob goes to the regex matcher.
      val fullNamePattern = Regex("[^*?]+\\.[^*?]+")

      val tmResourceLoaderEpsFlow =
        query {
          TmResourceLoaderEntity.all()
        }.asValuesFlow()

      val localhost = waitForNotNull {
        localhostQuery()
      }
      // Lists the user's extra bundle folders once on start and again on every change inside them
      val watchTmFolderFlow = run {
        // With no preferences root there is nothing to watch, but a single empty listing is still
        // emitted so that combine below can fire.
        val tm = fleetPreferencesPathRoot()?.resolveChild("textmate") ?: return@run flowOf(emptyList())
        localhost.fs.watch.watch(tm)
          .map {
            localhost.fs.listDir(tm)
          }
          .onStart {
            // This initial listing is required because combine emits nothing until each source has
            // emitted once, and the watch flow emits only on changes.
            emit(localhost.fs.listDir(tm))
          }
      }

      // Holds the newest loaders with the newest listing. debounce(300) waits for 300 ms of quiet
      // so that a burst of folder events causes one reload, distinctUntilChanged drops a pair
      // equal to the previous one, and conflate lets a slow collector skip to the newest pair.
      val flow = tmResourceLoaderEpsFlow.combine(watchTmFolderFlow) { resourceLoadersEps, extraTmDirs -> resourceLoadersEps to extraTmDirs }
        .debounce(300)
        .distinctUntilChanged()
        .conflate()

      flow.collect { (resourceLoadersEps, extraTmDirs) ->
        val regexFactory = JoniRegexFactory()
        val textMateModel = loadTextMateModel(
          resourceLoadersEps, extraTmDirs
        )

        // Looks up the preferences of each grammar scope's top-level scope once, so that the
        // indentation and brace registrations below can reuse them.
        val topLevelPreferences: Map<CharSequence, List<Preferences>> =
          textMateModel.scopeToFileNameMatchers.entries.map { (scope, _) ->
            val syntax = textMateModel.syntaxTable.getSyntax(scope)
            scope to textMateModel.preferencesRegistry.getPreferences(
              TextMateScope(syntax.scopeName, null))
          }.toMap()

        // Gathers the line and block comment token types of each language for which tmCommenter
        // yields a commenter, so that each type gets a comment aspect below.
        val commentNodeTypes = textMateModel.commentTokensPerLanguage.values.filterNotNull()
          .mapNotNull { tmCommenter(it) }.flatMap { listOfNotNull(it.blockCommentTokenType, it.lineCommentTokenType) }.toSet()

        // Every existing TextMateRegistrationEntity is deleted in the same change that creates its
        // replacement, so each reload starts from a single new registration entity.
        change {
          for (textMateRegistrationEntity in TextMateRegistrationEntity.all()) {
            delete(textMateRegistrationEntity)
          }
          withRegistrationEntity(new(TextMateRegistrationEntity)) {
            pluginScope.contribute(this) {
              // The holder is reused when singleOrNull finds exactly one. When there is none or
              // there are several, a new one is created, and both branches set the same four
              // attributes.
              TmHolderEntity.singleOrNull()?.let {
                it[TmHolderEntity.SyntaxTableAttr] = textMateModel.syntaxTable
                it[TmHolderEntity.RegexFactoryAttr] = regexFactory
                it[TmHolderEntity.CommentTokensPerLanguageAttr] = textMateModel.commentTokensPerLanguage
                it[TmHolderEntity.PreferencesRegistryAttr] = textMateModel.preferencesRegistry
              } ?: new(TmHolderEntity) {
                it[TmHolderEntity.SyntaxTableAttr] = textMateModel.syntaxTable
                it[TmHolderEntity.RegexFactoryAttr] = regexFactory
                it[TmHolderEntity.CommentTokensPerLanguageAttr] = textMateModel.commentTokensPerLanguage
                it[TmHolderEntity.PreferencesRegistryAttr] = textMateModel.preferencesRegistry
              }

              for (commentTokenType in commentNodeTypes) {
                // Each comment token type maps to CommentNodeType under the comment aspect.
                val key = NodeAspectKey(CommentNodeAspect as NodeAspectId<NodeAspect>, commentTokenType)
                nodeAspects {
                  register(key) { CommentNodeType }
                }
              }

              // These are filled per grammar in the loop and turned afterwards into one
              // pattern-based file matcher and one first-line detector.
              val mediaTypesWithComplexPatterns = mutableMapOf<MediaType, Set<String>>()
              val mediaTypesWithFirstLine = mutableMapOf<MediaType, String>()

              for ((scopeName, grammars) in textMateModel.scopeToFileNameMatchers) {
                val syntax = textMateModel.syntaxTable.getSyntax(scopeName)
                for (grammar in grammars) {
                  val knownMediaType = textMateModel.scopeToMediaType(scopeName, grammar)

                  val languageName = (grammar.overrideName
                                      ?: knownMediaType
                                      ?: syntax.getStringAttribute(Constants.StringKey.NAME)
                                      ?: scopeName).toString()

                  // Ignored scopes get no media type. A known mapping gives its subtype directly;
                  // otherwise the lowercased language name is used, so a name "Foo Bar" gives
                  // subtype "foo bar".
                  val mediaType = when {
                    scopeName in TextMateModel.scopesToIgnore -> null
                    knownMediaType != null -> MediaType("text", knownMediaType)
                    else -> MediaType("text", languageName.lowercase())
                  }

                  // Grammars with an ignored scope or with an EMPTY_NODE syntax register nothing,
                  // and only the EMPTY_NODE case reaches the warning in the else branch.
                  if (mediaType != null &&
                      syntax != SyntaxNodeDescriptor.EMPTY_NODE) {

                    // With several grammars in one scope, the media type's presentation is
                    // appended so each grammar gets its own language id, while a single grammar
                    // keeps the bare scope name.
                    val languageSuffix = if (grammars.size > 1) ":" + mediaType.presentation() else ""
                    val languageString = scopeName.toString() + languageSuffix
                    val languageId = languageString.asLanguage()
                    val detectedLanguage = DetectedLanguage(mediaType, languageId)

                    // Patterns that can't be expressed as a simple file name matcher are collected here
                    val matchers = LinkedHashSet<String>()
                    val fileNameMatchers = grammar.fileNameMatchers.mapNotNull {
                      when (it) {
                        is TextMateFileNameMatcher.Extension -> FileNameMatcher.Extension(it.extension)
                        is TextMateFileNameMatcher.Name -> FileNameMatcher.Name(it.fileName)
                        is TextMateFileNameMatcher.Pattern -> {
                          // The checks run in order. For example, "Dockerfile.*" becomes
                          // NameWithoutExtension("Dockerfile"), "foo.bar" becomes Name, and
                          // "*.foo.bar" is kept for the regex matcher and yields no simple
                          // matcher.
                          nameWithExtensionPattern.matchEntire(it.pattern)?.groupValues?.get(1)?.let {
                            FileNameMatcher.NameWithoutExtension(it)
                          } ?: fullNamePattern.matchEntire(it.pattern)?.value?.let {
                            FileNameMatcher.Name(it)
                          } ?: run {
                            matchers.add(it.pattern)
                            null
                          }
                        }
                      }
                    }
                    if (matchers.isNotEmpty()) {
                      mediaTypesWithComplexPatterns[mediaType] = matchers
                    }
                    grammar.firstLinePattern?.let {
                      mediaTypesWithFirstLine[mediaType] = it
                    }

                    // For example, source.kotlin gives the context "kotlin" and sortPriority 1,
                    // and text.html.basic gives "html.basic" and sortPriority 2, because the
                    // priority counts dots.
                    val settingsContextName = scopeName.toString()
                      .removePrefix("source.")
                      .removePrefix("text.")
                    registerMediaType(
                      *fileNameMatchers.toTypedArray(),
                      mediaType = detectedLanguage.mediaType,
                      languageId = detectedLanguage.languageId,
                      presentableName = TextMateModel.presentableLanguageName(languageName),
                      settingsContextName = settingsContextName,
                      sortPriority = scopeName.count { it == '.' })

                    val textMateScope = TextMateScope(syntax.scopeName, null)

                    createAndRegisterQuoteHandler(textMateModel, languageId)

                    // A commenter is registered only when the scope has comment info and
                    // tmCommenter accepts it.
                    textMateModel.commentTokensPerLanguage[scopeName]?.let { infoHolder ->
                      val tmCommenter = tmCommenter(infoHolder)
                      if (tmCommenter != null) {
                        registerCommenter(tmCommenter, languageId)
                      }
                    }

                    // A scope with no entry gets an empty list, so indentation and brace
                    // registration still run without preferences.
                    val preferences = topLevelPreferences[scopeName].orEmpty()

                    registerIndentationRules(preferences, languageId, regexFactory)

                    registerFleetFormatter(languageId)

                    registerSnippets(languageId, textMateScope, textMateModel.snippetsRegistry)

                    registerBraceMatcher(preferences, languageName, languageId)
                  }
                  else {
                    if (scopeName !in TextMateModel.scopesToIgnore) {
                      logger.warn { "IJ has a TM bundle $scopeName, but Fleet doesn't have that bundle in scope to media type mappings." }
                    }
                  }
                }
              }

              // Each media type's globs become one alternation group, for example "(ra|rb)" where
              // ra and rb are the globToRegex results. The groups are joined with "|" into one
              // case-insensitive regex, and unzip keeps mediaTypes in the same order as the
              // groups.
              val patternsAndMediaTypes = mediaTypesWithComplexPatterns.map { (mediaType, patterns) ->
                Pair("(" + patterns.joinToString("|") { globToRegex(it) } + ")", mediaType)
              }

              val (patterns, mediaTypes) = patternsAndMediaTypes.unzip()
              withDefaultPart(2) {
                new(PatternBasedFileNameMatcherEntity) {
                  it[PatternBasedFileNameMatcherEntity.PatternAttr] = SerializableRegex(patterns.joinToString("|"), RegexOption.IGNORE_CASE)
                  it[PatternBasedFileNameMatcherEntity.MediaTypesAttr] = mediaTypes
                }
              }

              // One capturing group per media type; the first non-empty group tells which one matched
              val firstLineRegex = Regex(mediaTypesWithFirstLine.values.joinToString("|") { """(${it.replace("(", "(?:")})""" })
              languageDetector(10000) { document ->
                val text = document.text
                if (text.lineCount > 0) {
                  val firstLine = text.view().textLine(0.line).asCharSequence()
                  // mutableMapOf keeps insertion order, so these keys line up with the groups
                  // built from the values above.
                  val mediaTypes = mediaTypesWithFirstLine.keys.toList()
                  // For example, with keys [A, B] and a match inside B's group, the list after
                  // drop(1) is ["", match], which gives index 1 and therefore B. No match gives
                  // -1, and getOrNull turns that into null.
                  val firstGroupIndex = firstLineRegex.find(firstLine)?.groupValues?.drop(1)?.indexOfFirst { it.isNotEmpty() } ?: -1
                  mediaTypes.getOrNull(firstGroupIndex)?.let { mediaType ->
                    getDefinitions(mediaType.syntaxMediaType).map {
                      DetectedLanguage(mediaType, it.languageId)
                    }.firstOrNull()
                  }
                }
                else {
                  null
                }
              }

              // This is created on every reload, after all the registrations above, with the id
              // "textmate".
              new(PluginFinishedLoadingEntity) {
                it[PluginFinishedLoadingEntity.IdAttr] = "textmate"
              }
            }
          }
        }
      }
    }
    typingHandlers(
      TextMateDeindentingTypingHandler,
    )
    nodeAspects(textmateLoad2)
    // The predicate accepts only language ids that map to a TextMate scope. The factory checks
    // again and yields no entity when the model is missing or the syntax is absent or EMPTY_NODE.
    documentSyntaxProvider(100, DocumentSyntaxProvider.Extension({ _, languageId -> languageId.textMateScope() != null }) { changeScope, document, languageId ->
      val entity = languageId.textMateScope()?.let { scopeName ->
        val textMateModel = TextMateModel.actualModel()
        val languageDescriptor = textMateModel?.syntaxTable?.getSyntax(scopeName)
        if (textMateModel != null && languageDescriptor != null && languageDescriptor != SyntaxNodeDescriptor.EMPTY_NODE) {
          val preferences = textMateModel.preferencesRegistry.getPreferences(TextMateScope(scopeName, null))
          // Merges the indentation rules of each preference through updateWith in list order,
          // starting from empty rules.
          val indentationRules = preferences.fold(IndentationRules.empty()) { rules, preference ->
            rules.updateWith(preference.indentationRules)
          }
          val commentInfo = textMateModel.commentTokensPerLanguage[scopeName]
          val commentTokens = if (commentInfo == null) {
            emptyList()
          }
          else {
            // The line token comes first and the block token second, and a missing one is dropped.
            listOfNotNull(commentInfo.line?.tokenType, commentInfo.block?.tokenType)
          }
          changeScope.createTMComponentEntity(document, indentationRules, textMateModel.regexFactory,
                                  TextMateLanguageDescriptor(scopeName, languageDescriptor), commentTokens, pluginScope)
        }
        else {
          null
        }
      }
      listOfNotNull(entity)
    })
    actions(::textmateLoad5)
  }
}
