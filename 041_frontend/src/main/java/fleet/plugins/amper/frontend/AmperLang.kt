/*
 * Registers editor support for the Amper language under one language id: a media type for files
 * with the amper extension, a parser, syntax highlighting, a commenter, typing assists, Enter
 * handling, file templates and node aspects. One lazily created ParserDefinition supplies the
 * parser's lexer, whitespace tokens and comment tokens. amperNodeHighlighter turns syntax node
 * types into colour-scheme keys. Nothing takes effect until registerAmperLangExtensions runs
 * inside a ContributionScope, where each feature is attached to AmperLang.
 */
package fleet.plugins.amper.frontend

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.ast.CommentNodeAspect
import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.com.intellij.lang.ParserDefinition
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.registerFormattingThroughFormatterApi
import fleet.frontend.editor.typing.assists
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.CommentNodeType
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.NodeIndentGuideType
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.commenter
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.lang.registerDefaultBlock
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.frontend.lang.typingAssist.enterIndentAware
import fleet.frontend.language.registerMediaType
import fleet.frontend.template.fileTemplates
import fleet.kernel.plugins.ContributionScope
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

/**
 * Every registration in registerAmperLangExtensions uses this id, so the media type, parser and
 * editor features all apply to the same language.
 */
internal val AmperLang = LanguageId("Amper")

/**
 * Created on first access, so amperParser's lexer factory and its whitespace and comment token
 * sets all read from one instance.
 */
internal val amperParserDefinition: ParserDefinition by lazy {
  AmperParserDefinition()
}

/**
 * The root parser is AmperChameleonParser and incremental lexing is off. Lexers come from
 * amperParserDefinition, so the tokens treated as whitespace or comments match that lexer's
 * output.
 */
private val amperParser = ParserFactory.stateful {
  ParserFactory.createMarkerParser(
    rootParser = AmperChameleonParser(),
    lexerFactory = {
      amperParserDefinition.createLexer(null)
    },
    incrementalLexing = false,
    whitespaces = amperParserDefinition.whitespaceTokens,
    comments = amperParserDefinition.commentTokens,
    highlightingExtender = amperHighlightingExtender,
  )
}

/**
 * Passed to amperParser as its highlighting extender.
 */
internal val amperHighlightingExtender = IntellijHighlightingLexerExtender(
  ownLanguageHighlightingTokens = listOf(
    // No additional tokens for custom highlighting
  ),
)

private val AmperEditorScheme = AmperEditorSchemeGenerator()

/**
 * Returns null for any node type not listed, so only those types get a key from here. Line and
 * block comments share one key, and null literals reuse the number key. An IDENTIFIER node gets a
 * copy of the identifier key with hoverable set to HyperLink, so each call builds a new key rather
 * than returning the scheme's own.
 */
internal fun amperNodeHighlighter(tw: SyntaxNode): TextAttributesKey? {
  return when (tw.type) {
    AmperElementTypes.CONTEXT_NAME -> AmperEditorScheme.context
    AmperElementTypes.LINE_COMMENT,
    AmperElementTypes.BLOCK_COMMENT -> AmperEditorScheme.comment
    AmperElementTypes.STRING_LITERAL -> AmperEditorScheme.string
    AmperElementTypes.NUMBER_LITERAL -> AmperEditorScheme.number
    AmperElementTypes.BOOLEAN_LITERAL -> AmperEditorScheme.boolean
    AmperElementTypes.NULL_LITERAL -> AmperEditorScheme.number
    AmperElementTypes.IDENTIFIER -> AmperEditorScheme.identifier.copy(hoverable = HoverableKind.HyperLink)
    else -> null
  }
}

/**
 * The parser and highlighter attached here are the top-level values above, so changes to them
 * reach every Amper file through this one call.
 */
fun ContributionScope.registerAmperLangExtensions() {
  registerMediaType(
    fileNameMatchers = arrayOf(FileNameMatcher.Extension("amper")),
    mediaType = MediaType("text", "amper-lang"),
    languageId = AmperLang,
    icon = IconKeys.FileTypes.amper,
    friendlyName = "Amper Module (AmperLang)",
    emoji = "amper"
  )

  registerFormattingThroughFormatterApi(AmperLang)
  parser(AmperLang, amperParser)
  nodeHighlighter(AmperLang, ::amperNodeHighlighter)
  frontendMarkup(AmperLang, ::intellijDefaultFrontendMarkupHighlighter)
  commenter(AmperLang, AmperCommenter())

  // Auto-close and embrace cover curly braces and parentheses only, and quote handling covers
  // double and single quotes. Square brackets are left out here, even though they get brace
  // aspects further down.
  typingAssists(
    AmperLang, assists {
      autoCloseBrace("{(")
      embraceBrace("{(")
      embraceQuotes("\"'")
      autoCloseQuote("\"'")
      backspaceQuote("\"'")
      enterIndentAware(false)
    }
  )

  // Enter handling between braces is set up only for curly braces.
  enterHandlers(AmperLang, BraceHandlerAdapter(AmperElementTypes.L_CURLY, AmperElementTypes.R_CURLY))

  fileTemplates(AmperLang, AmperLangFileTemplateProvider)

  // Each registration is keyed by an aspect paired with an element type.
  nodeAspects {
    register(NodeAspectKey(CommentNodeAspect, AmperElementTypes.LINE_COMMENT)) { CommentNodeType }
    register(NodeAspectKey(CommentNodeAspect, AmperElementTypes.BLOCK_COMMENT)) { CommentNodeType }

    register(NodeAspectKey(BraceNodeAspect, AmperElementTypes.L_CURLY)) { LBrace }
    register(NodeAspectKey(BraceNodeAspect, AmperElementTypes.R_CURLY)) { RBrace }

    register(NodeAspectKey(BraceNodeAspect, AmperElementTypes.L_BRACKET)) { LBracket }
    register(NodeAspectKey(BraceNodeAspect, AmperElementTypes.R_BRACKET)) { RBracket }

    register(NodeAspectKey(BraceNodeAspect, AmperElementTypes.L_PAREN)) { LParen }
    register(NodeAspectKey(BraceNodeAspect, AmperElementTypes.R_PAREN)) { RParen }

    // OBJECT and CONTEXT_BLOCK are both delimited by curly braces and differ only in indent-guide
    // kind: Declaration here, Regular for context blocks. Both node types also get a presentable
    // aspect below.
    registerDefaultBlock(AmperElementTypes.OBJECT) {
      BaseBraceBlock(
        openTokenType = AmperElementTypes.L_CURLY,
        closeTokenType = AmperElementTypes.R_CURLY,
        blockIndentKind = NodeIndentGuideType.Declaration
      )
    }
    registerDefaultBlock(AmperElementTypes.CONTEXT_BLOCK) {
      BaseBraceBlock(
        openTokenType = AmperElementTypes.L_CURLY,
        closeTokenType = AmperElementTypes.R_CURLY,
        blockIndentKind = NodeIndentGuideType.Regular
      )
    }

    // Double- and single-quoted strings share the same value aspect, so both quote styles behave
    // alike as values.
    register(NodeAspectKey(ValueNodeAspect, AmperElementTypes.DOUBLE_QUOTED_STRING)) { BaseStringValueNodeAspect }
    register(NodeAspectKey(ValueNodeAspect, AmperElementTypes.SINGLE_QUOTED_STRING)) { BaseStringValueNodeAspect }

    // These are the node types that get a presentable aspect: properties, objects and context
    // blocks.
    register(NodeAspectKey(PresentableNodeAspect, AmperElementTypes.PROPERTY)) { AmperProperty }
    register(NodeAspectKey(PresentableNodeAspect, AmperElementTypes.OBJECT)) { AmperObject }
    register(NodeAspectKey(PresentableNodeAspect, AmperElementTypes.CONTEXT_BLOCK)) { AmperScopeBlock }
  }
}
