/*
 * Builds the TextMate-backed syntax state for a document and registers per-language editor
 * features from TextMate data. createTMComponentEntity creates a DocumentSyntaxEntity whose AST
 * container parses the document text with a TextMate lexer. It then attaches a
 * SyntaxAdditionEntity carrying the TextMate highlighter. The register* functions turn merged
 * Preferences, snippets and comment data into contributions on a ContributionScope, using defaults
 * when the data is empty. withRegistrationEntity wraps a change so the entities it creates are
 * cascade-deleted with an owner.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.collectingNovelty
import com.jetbrains.rhizomedb.partition
import com.jetbrains.rhizomedb.impl.entity
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.isDirectory
import fleet.api.listDirectoryOrNull
import fleet.api.workspace.document.LanguageId
import fleet.ast.SyntaxDocumentComponent
import fleet.com.intellij.psi.tree.TokenSet
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.frontend.code.formatter.api.registerFormattingThroughFormatterApi
import fleet.frontend.code.snippets.SnippetDescriptor
import fleet.frontend.code.snippets.SnippetWithPrefix
import fleet.frontend.code.snippets.snippets
import fleet.frontend.lang.ASTBraceMatcher
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.SyntaxAdditionEntity
import fleet.frontend.lang.SyntaxAdditionKey
import fleet.frontend.lang.braceMatcher
import fleet.frontend.lang.commenter
import fleet.frontend.lang.indenter
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.commenter.Commenter
import fleet.frontend.lang.indent.PreserveLineOffsetIndenter
import fleet.kernel.cascadeDelete
import fleet.kernel.plugins.ContributionScope
import fleet.lang.intellij.common.ParserFactory
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.textmate.Constants
import org.jetbrains.plugins.textmate.language.TextMateLanguageDescriptor
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.language.preferences.Preferences
import org.jetbrains.plugins.textmate.language.preferences.SnippetsRegistry
import org.jetbrains.plugins.textmate.language.preferences.TextMateBracePair
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateLexer
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope
import org.jetbrains.plugins.textmate.regex.RegexFactory

/**
 * Key that marks the syntax addition created in createTMComponentEntity as the TextMate one.
 */
val TextMateSyntaxAdditionKey: SyntaxAdditionKey = SyntaxAdditionKey("textmate")

internal fun ChangeScope.createTMComponentEntity(
  dbDocument: DocumentEntity,
  indentationRules: IndentationRules,
  regexFactory: RegexFactory,
  languageDescriptor: TextMateLanguageDescriptor,
  possibleCommentTokens: List<TMElementType.OriginalComment>,
  coroutineScope: CoroutineScope,
): DocumentSyntaxEntity =
  DocumentSyntaxEntity.new {
    it[DocumentComponentEntity.documentAttr] = dbDocument
    // The container starts from the document's current text. The comment token set is the union of
    // every OriginalComment type. An empty list makes reduceOrNull return null, so comments fall
    // back to TokenSet.EMPTY.
    it[DocumentSyntaxEntity.astAttr] = ASTContainer.new(coroutineScope = coroutineScope, documentText = dbDocument.text,
                                                        parserSupplier = ParserFactory.createMarkerParser(
                                                          rootParser = TextMatePsiParser(
                                                            indentationRules = indentationRules,
                                                            possibleCommentTokens = possibleCommentTokens,
                                                          ),
                                                          lexerFactory = {
                                                            textMateLexer(possibleCommentTokens) {
                                                              // The factory lambda builds a new TextMateLexer on
                                                              // each call and wraps it with textMateLexer so the
                                                              // possible comment tokens are known to it.
                                                              TextMateLexer(languageDescriptor, regexFactory, 10000, true)
                                                            }
                                                          },
                                                          incrementalLexing = true,
                                                          whitespaces = TokenSet.WHITE_SPACE,
                                                          comments = possibleCommentTokens.map { TokenSet.create(it) }.reduceOrNull(
                                                            TokenSet::orSet) ?: TokenSet.EMPTY,
                                                        ))
    it[DocumentSyntaxEntity.syntaxKeyAttr] = SyntaxDocumentComponent
  }.also { documentSyntaxEntity ->
    SyntaxAdditionEntity.new { syntaxAddition ->
      syntaxAddition[SyntaxAdditionEntity.keyAttr] = TextMateSyntaxAdditionKey
      // Links the addition to the syntax entity just created, so the highlighter applies to this
      // document's syntax.
      syntaxAddition[SyntaxAdditionEntity.documentSyntaxAttr] = documentSyntaxEntity
      syntaxAddition[SyntaxAdditionEntity.priorityAttr] = 2
      syntaxAddition[SyntaxAdditionEntity.nodeHighlighterAttr] = textMateSyntaxHighlighter
    }
  }

/**
 * Returns only subdirectories, resolved as children of tm. When listDirectoryOrNull yields null,
 * the result is an empty list rather than a failure.
 */
internal suspend fun FsApi.listDir(tm: ProtocolPath): List<ProtocolPath> =
  listDirectoryOrNull(tm, symlinkTargetFileAttributes = true)?.filter { it.isDirectory }
    ?.map { tm.resolveChild(it.name) } ?: emptyList()

/**
 * Builds the quote handler from the model and registers it under languageId.
 */
internal fun ContributionScope.createAndRegisterQuoteHandler(textMateModel: TextMateModel, languageId: LanguageId) {
  quoteHandlers(languageId = languageId, handler = createQuoteHandler(textMateModel))
}

internal fun ContributionScope.registerFleetFormatter(languageId: LanguageId) {
  registerFormattingThroughFormatterApi(languageId = languageId)
}

internal fun ContributionScope.registerCommenter(commenter: Commenter<*>, languageId: LanguageId) {
  commenter(languageId = languageId, commenter = commenter)
}

internal fun ContributionScope.registerIndentationRules(
  preferences: List<Preferences>,
  languageId: LanguageId,
  regexFactory: RegexFactory,
) {
  // Merges indentation rules in list order, starting from empty, each preference updating the
  // accumulated result. With no preferences, or none carrying rules, the result stays empty.
  val indentationRules = preferences.fold(IndentationRules.empty()) { x, r -> x.updateWith(r.indentationRules) }
  if (indentationRules.isEmpty()) {
    // Without rules, lines keep their existing offset instead of being reindented.
    indenter(languageId, PreserveLineOffsetIndenter)
  }
  else {
    // The same merged rules feed both the rules contribution and the TextMateIndenter, so the two
    // stay consistent.
    textMateIndentationRules(languageId = languageId, indentationRules = { indentationRules })
    indenter(languageId, TextMateIndenter(regexFactory, indentationRules))
  }
}

internal fun ContributionScope.registerSnippets(languageId: LanguageId,
                                                textMateScope: TextMateScope,
                                                snippetsRegistry: SnippetsRegistry) {
  // Only snippets available for this scope are registered, each one keyed by its prefix name.
  snippets(languageId, snippetsRegistry
    .getAvailableSnippets(textMateScope).map {
      SnippetWithPrefix(SnippetDescriptor(it.content, it.key, it.description, false), it.name)
    })
}

internal fun ContributionScope.registerBraceMatcher(preferences: List<Preferences>, languageName: String, languageId: LanguageId) {
  // The LinkedHashSet drops pairs repeated across preferences and keeps first-seen order, so the
  // first matching aspect in braces is deterministic.
  val pairs = LinkedHashSet<TextMateBracePair>()
  preferences.forEach { preference ->
    preference.highlightingPairs?.let { pairs.addAll(it) }
  }
  if (pairs.isEmpty()) {
    logger.trace { "Language $languageName doesn't have highlighting pairs, falling back to defaults." }
  }
  // Each pair yields two aspects: the opening side (isRight false) and the closing side (isRight
  // true), each naming its counterpart. For example, the pair ( ) gives "(" paired with ")" and
  // ")" paired with "(". Defaults are used only when no preference supplied pairs.
  val braces = (pairs.ifEmpty { Constants.DEFAULT_HIGHLIGHTING_BRACE_PAIRS }).flatMap { pair ->
    listOf(TMBraceAspect(false, pair.left.toString(), pair.right.toString()),
           TMBraceAspect(true, pair.right.toString(), pair.left.toString()))
  }
  // The first lambda maps a node to the first aspect whose symbol equals the node's text. The
  // second reports whether a string is an opening brace, since it ignores right aspects.
  braceMatcher(
    languageId = languageId,
    braceMatcher = ASTBraceMatcher({ syntaxNode ->
                                     braces.firstOrNull { it.symbol == syntaxNode?.text.toString() }
                                   },
                                   { leftBrace ->
                                     braces.any { !it.isRight && it.symbol == leftBrace }
                                   })
  )
}

/**
 * Takes the segment between "textmate:" and the next colon. For example, "textmate:source.js:x"
 * gives "source.js". A name without that prefix gives an empty string, which becomes null.
 */
internal fun LanguageId.textMateScope(): String? =
  name.substringAfter("textmate:", "").substringBefore(":").takeIf { it.isNotEmpty() }

// Runs body and ties every entity it creates (outside partition 2) to owner, so they are deleted together with it.
internal fun <T> ChangeScope.withRegistrationEntity(owner: TextMateRegistrationEntity, body: ChangeScope.() -> T): T =
  DbContext.threadBound.ensureMutable {
    // Collects the ids of entities whose type datom is added during body, meaning entities created
    // in this change.
    val extensions = arrayListOf<Int>()
    val res = alter(impl.collectingNovelty { datom ->
      if (datom.added && datom.attr == Entity.Type.attr && partition(datom.eid) != 2) {
        extensions.add(datom.eid)
      }
    }) {
      body(this@withRegistrationEntity)
    }
    // Linking happens after alter has finished, so every entity body created is already collected.
    // The body's result is returned unchanged.
    extensions.forEach { eid ->
      cascadeDelete(owner, entity(eid))
    }
    res
  }
