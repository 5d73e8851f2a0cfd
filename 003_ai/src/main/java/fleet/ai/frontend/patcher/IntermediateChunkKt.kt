/*
 * Turns a markdown reply into an ordered chunk list by parsing it with the CommonMark flavour and
 * walking the tree depth-first with one visitor. The visitor appends to a single mutable list.
 * Leaf text is merged into the trailing text chunk. Code fences either add a snippet or overwrite
 * an earlier one in place. A patch fence records a target location and type that the next fence
 * inherits when it overwrites that entry.
 */
package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.entity

import fleet.ai.common.completeOrNull
import fleet.ai.common.decodeFileAddress
import fleet.common.document.DocumentFileEntity
import fleet.common.document.version

import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.CompositeASTNode
import org.intellij.markdown.ast.getTextInNode
import org.intellij.markdown.ast.visitors.Visitor
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

/**
 * A snippet is made only of content lines and the line breaks between them; fence markers and the
 * language tag are left out.
 */
private val CodeFenceContentElementTypes: Array<IElementType> = arrayOf(
  MarkdownTokenTypes.CODE_FENCE_CONTENT,
  MarkdownTokenTypes.EOL
)

/**
 * Splits a markdown text response from an LLM into chunks.
 *
 * Each chunk is either
 *   - a text chunk, which collects the text of consecutive leaf nodes
 *   - a code snippet built from a code fence; a later fence with the same identity (start offset of its content)
 *   replaces an earlier snippet, as does any fence following a "patch" snippet
 *
 * A fence with the "patch" language is parsed as `key=value` lines and is only added when
 * both its `path` and `type` are recognized.
 */
internal fun buildIntermediateChunks(content: String): List<IntermediateChunk> {
  val flavour = CommonMarkFlavourDescriptor()
  val tree = MarkdownParser(flavour).buildMarkdownTreeFromString(content)
  val items = mutableListOf<IntermediateChunk>()

  val visitor = object : Visitor {
    override fun visitNode(node: ASTNode) {
      when {
        node.type == MarkdownElementTypes.CODE_FENCE -> {
          val language = node.children.find { it.type == MarkdownTokenTypes.FENCE_LANG }?.getTextInNode(content)
          val codeFenceContent = collectCodeFenceContent(node)
          // This offset stays the same across parses while the text before the fence is unchanged,
          // so re-parsing a longer reply finds the same snippet.
          val identity = codeFenceContent.firstOrNull()?.startOffset

          // trailing line breaks and ellipses are dropped from the snippet
          val fileContent = codeFenceContent.joinToString("") { it.getTextInNode(content) }.trimEnd('\n', '…')

          if (language == "patch") {
            // For example, a body of a path line and a type=Example line yields both keys; lines
            // without '=' are skipped.
            val info = parseApplierInfo(fileContent)
            val location = info["path"]
              ?.let(::decodeFileAddress)
            val type = info["type"]?.let { value -> CodeSnippetType.entries.find { it.name == value } }

            if (location != null && type != null) {
              items.add(
                IntermediateChunk.CodeSnippet(
                  content = fileContent,
                  language = "patch",
                  identity = 0,
                  location = location,
                  type = type,
                  documentVersion = null,
                  completed = false
                )
              )
            }

          }
          else if (fileContent.isNotBlank()) {
            if (identity == null) return
            // Once a patch entry is overwritten, its language is no longer patch, so it is
            // consumed by only one following fence.
            val previousIdx = items.indexOfLast {
              it is IntermediateChunk.CodeSnippet && (it.language == "patch" || it.identity == identity)
            }
            // A fence cut off before its closing marker gets completed = false.
            val completed = node.children.any { it.type == MarkdownTokenTypes.CODE_FENCE_END }
            if (previousIdx == -1) {
              items.add(
                IntermediateChunk.CodeSnippet(
                  content = fileContent,
                  language = language?.toString(),
                  identity = identity,
                  location = null,
                  type = CodeSnippetType.Example,
                  documentVersion = null,
                  completed = completed
                )
              )
            }
            else {
              val existingBlock = items[previousIdx] as IntermediateChunk.CodeSnippet
              // A resolved version is kept; otherwise it is looked up from the document at the
              // snippet's location, and stays null for plain snippets, which have no location.
              val documentVersion = existingBlock.documentVersion ?: existingBlock.location
                ?.completeOrNull()
                ?.fileAddress
                ?.let { addr ->
                  entity(DocumentFileEntity.fileAddressAttr, addr)
                    ?.document
                    ?.version
                }
              // Location and type are not replaced, so a snippet that overwrote a patch keeps the
              // patch's target.
              items[previousIdx] = existingBlock.copy(
                content = fileContent,
                language = language?.toString(),
                identity = identity,
                documentVersion = documentVersion,
                completed = completed
              )
            }
          }
        }

        // complex nodes
        node is CompositeASTNode -> {
          node.children.forEach(this::visitNode)
        }
        // leaf nodes
        else -> {
          val nodeContent = node.getTextInNode(content)
          val lastText = lastTextItem(items)
          // Blank text never starts a chunk, but whitespace is appended to a chunk that already
          // has text, so text chunks are never blank.
          if (lastText.content.isNotBlank() || nodeContent.isNotBlank()) {
            items.add(lastText.copy(content = lastText.content + nodeContent))
          }
        }
      }
    }
  }
  visitor.visitNode(tree)
  return items
}

/**
 * Each line is split on its first '=' only, so values may contain '='; for a duplicate key, the
 * last value wins.
 */
private fun parseApplierInfo(content: String): Map<String, String> {
  return content.trim()
    .split("\n")
    .mapNotNull { m ->
      val (key, value) = m.split("=", limit = 2).takeIf { it.size == 2 } ?: return@mapNotNull null
      key to value
    }
    .toMap()
}

private fun collectCodeFenceContent(node: ASTNode): List<ASTNode> {
  return node.children
    .filter { it.type in CodeFenceContentElementTypes }
    // leading and trailing line breaks are not part of the snippet
    .dropWhile { it.type == MarkdownTokenTypes.EOL }
    .dropLastWhile { it.type == MarkdownTokenTypes.EOL }
}

/**
 * Pops the trailing text chunk so that the caller can re-add it extended. After a snippet or on an
 * empty list, it returns a fresh empty chunk, so text after a fence starts a new chunk.
 */
private fun lastTextItem(items: MutableList<IntermediateChunk>): IntermediateChunk.MarkdownText {
  return (items.lastOrNull() as? IntermediateChunk.MarkdownText)
    ?.also { items.removeAt((items.size - 1).coerceAtLeast(0)) }
    ?: IntermediateChunk.MarkdownText("")
}
