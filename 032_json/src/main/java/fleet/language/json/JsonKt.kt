/*
 * Wires JSON into the editor: a language id and media types, a highlighting scheme, typing
 * assists, a token highlighter and per-node-type aspects. jsonNodeHighlighter maps each syntax
 * node's element type to a text attribute and uses isJsonObjectKey to tell object keys apart from
 * string values. jsonNodeAspects registers aspect factories on an AspectsRegistrar, keyed by an
 * aspect id and an element type. These cover comments, braces, folding, string values,
 * presentation and indent guides.
 */
package fleet.language.json

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.ast.CommentNodeAspect
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.json.JsonParserDefinition
import fleet.com.intellij.psi.StringEscapesTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.assists
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.NodeIndentGuideAspect
import fleet.frontend.lang.NodeIndentGuideType
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.multilineClikeCommentFolding
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.backspaceDeindent
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.backspaceSmart
import fleet.frontend.lang.typingAssist.backspaceSpace
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.frontend.lang.typingAssist.enterAtEmptyLine
import fleet.frontend.lang.typingAssist.enterInBrace
import fleet.frontend.lang.typingAssist.enterInMultilineClikeComment
import fleet.frontend.lang.typingAssist.enterInSingleLineClikeComment
import fleet.frontend.lang.typingAssist.enterIndentAware
import fleet.language.json.parser.isJsonObjectKey

import elnovia.model.components.editor.EditorSchemeGenerator
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

/**
 * Its name also names the editor scheme below, so the scheme's keys are tied to this language id.
 */
val JsonId: LanguageId = LanguageId("Json")

internal val JsonMediaType = MediaType("text", "json")
internal val Json5MediaType = MediaType("text", "json5")

/**
 * Being private with an anonymous object type, Key stays reachable from this file. The other keys
 * used below (string, boolean, number, comment, stringEscape, invalid) come from
 * EditorSchemeGenerator, since the object declares only Key.
 */
private val JsonEditorScheme = object : EditorSchemeGenerator(JsonId.name) {
  // Used only for object keys in jsonNodeHighlighter; every other token reuses an inherited key.
  val Key = createKey("key.json", 20)
}

val jsonTypingAssists: TypingAssistsBuilder = assists {
  // Each character in "{([" is treated as an opening brace, both for auto-closing and for wrapping
  // a selection.
  autoCloseBrace("{([")
  embraceBrace("{([")
  autoCloseQuote()
  embraceQuotes()
  enterInSingleLineClikeComment(JsonElementTypes.LINE_COMMENT)
  enterInMultilineClikeComment(JsonElementTypes.BLOCK_COMMENT)
  jsonEnterAfterComa
  jsonEnterValue
  // Separate entries for curly braces and square brackets, each given as an open/close token pair.
  enterInBrace(JsonElementTypes.L_CURLY, JsonElementTypes.R_CURLY)
  enterInBrace(JsonElementTypes.L_BRACKET, JsonElementTypes.R_BRACKET)
  enterAtEmptyLine
  enterIndentAware(true)
  backspaceQuote()
  backspaceBrace()
  backspaceSmart
  backspaceSpace
  backspaceDeindent
}

internal fun jsonNodeHighlighter(z: SyntaxNode): TextAttributesKey? {
  // A node type that is not an IElementType fails the safe cast and falls through to null, so it
  // gets no highlighting.
  return when (z.type as? IElementType) {
    JsonElementTypes.STRING_LITERAL,
    JsonElementTypes.DOUBLE_QUOTED_STRING -> {
      when {
        // Keys and values share the same token types, so position decides the attribute. A key
        // gets the Key attribute marked as a HyperLink hoverable, and any other string gets the
        // plain string attribute.
        isJsonObjectKey(z) -> {
          JsonEditorScheme.Key.copy(hoverable = HoverableKind.HyperLink)
        }
        else -> JsonEditorScheme.string
      }
    }
    JsonElementTypes.TRUE,
    JsonElementTypes.FALSE,
    JsonElementTypes.BOOLEAN_LITERAL -> JsonEditorScheme.boolean
    JsonElementTypes.NULL,
    JsonElementTypes.NULL_LITERAL -> JsonEditorScheme.boolean
    JsonElementTypes.NUMBER,
    JsonElementTypes.NUMBER_LITERAL -> JsonEditorScheme.number
    JsonElementTypes.LINE_COMMENT,
    JsonElementTypes.BLOCK_COMMENT -> JsonEditorScheme.comment
    // Escapes inside strings get their own attributes: a valid escape such as \n gets
    // stringEscape, while a bad character or unicode escape gets invalid.
    StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN -> JsonEditorScheme.stringEscape
    StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN,
    StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN -> JsonEditorScheme.invalid
    else -> {
      // Braces, brackets, commas, colons and whitespace land here and keep default text.
      null
    }
  }
}

fun AspectsRegistrar.jsonNodeAspects() {
  // Every token type in the JSON comment set gets the comment aspect, so line and block comments
  // are both covered.
  JsonParserDefinition.JSON_COMMENTARIES.types.forEach { type ->
    register(NodeAspectKey(CommentNodeAspect, type)) { commentAspect() }
  }

  // Both ends of a pair get a block with the same open/close tokens, so the pair resolves from
  // either brace.
  register(NodeAspectKey(BraceNodeAspect.Id, JsonElementTypes.L_CURLY)) { BaseBraceBlock(JsonElementTypes.L_CURLY, JsonElementTypes.R_CURLY, NodeIndentGuideType.None) }
  register(NodeAspectKey(BraceNodeAspect.Id, JsonElementTypes.R_CURLY)) { BaseBraceBlock(JsonElementTypes.L_CURLY, JsonElementTypes.R_CURLY, NodeIndentGuideType.None) }
  register(NodeAspectKey(BraceNodeAspect.Id, JsonElementTypes.L_BRACKET)) { BaseBraceBlock(JsonElementTypes.L_BRACKET, JsonElementTypes.R_BRACKET, NodeIndentGuideType.None) }
  register(NodeAspectKey(BraceNodeAspect.Id, JsonElementTypes.R_BRACKET)) { BaseBraceBlock(JsonElementTypes.L_BRACKET, JsonElementTypes.R_BRACKET, NodeIndentGuideType.None) }
  // Objects and arrays fold between their own brace pair, reusing the same block type as brace
  // matching.
  register(NodeAspectKey(FoldableNodeAspect.Id, JsonElementTypes.OBJECT)) {
    BaseBraceBlock(JsonElementTypes.L_CURLY,
                   JsonElementTypes.R_CURLY, NodeIndentGuideType.None)
  }
  register(NodeAspectKey(FoldableNodeAspect.Id, JsonElementTypes.ARRAY)) {
    BaseBraceBlock(JsonElementTypes.L_BRACKET,
                   JsonElementTypes.R_BRACKET, NodeIndentGuideType.None)
  }
  // Only block comments fold; line comments have no folding entry.
  register(NodeAspectKey(FoldableNodeAspect.Id, JsonElementTypes.BLOCK_COMMENT)) {
    multilineClikeCommentFolding
  }
  // Both double- and single-quoted strings share the base string value aspect.
  register(NodeAspectKey(ValueNodeAspect, JsonElementTypes.DOUBLE_QUOTED_STRING)) { BaseStringValueNodeAspect }
  register(NodeAspectKey(ValueNodeAspect, JsonElementTypes.SINGLE_QUOTED_STRING)) { BaseStringValueNodeAspect }
  
  // Properties, objects and arrays each get their own presentation aspect.
  register(NodeAspectKey(PresentableNodeAspect.Id, JsonElementTypes.PROPERTY)) {
    JsonProperty
  }
  register(NodeAspectKey(PresentableNodeAspect.Id, JsonElementTypes.OBJECT)) {
    JsonObject
  }
  register(NodeAspectKey(PresentableNodeAspect.Id, JsonElementTypes.ARRAY)) {
    JsonArray
  }

  register(NodeAspectKey(NodeIndentGuideAspect.Id, JsonElementTypes.PROPERTY)) {
    NodeIndentGuideAspect.Regular
  }
  register(NodeAspectKey(NodeIndentGuideAspect.Id, JsonElementTypes.ARRAY)) {
    NodeIndentGuideAspect.Regular
  }
  // Objects get the Declaration guide, while properties and arrays get the Regular one.
  register(NodeAspectKey(NodeIndentGuideAspect.Id, JsonElementTypes.OBJECT)) {
    NodeIndentGuideAspect.Declaration
  }
}
