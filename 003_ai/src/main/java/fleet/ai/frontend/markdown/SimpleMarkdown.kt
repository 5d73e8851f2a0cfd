/*
 * Renders a Markdown string as themed, selectable Compose text. The content is parsed into an AST
 * with a SimpleFlavourDescriptor. A recursive visitor then walks the tree inside
 * buildThemedAnnotatedString, turning code spans, fences, emphasis, inline links, ATX headers and
 * leaf tokens into styled runs. A caller-supplied visitor sees every node first and can take it
 * over by returning true. Header level and bold/italic depth are locals shared across the
 * recursion, and each is restored once its subtree is done. The composable overloads only read
 * theme and font settings from composition locals, then delegate to the plain function.
 */
package fleet.ai.frontend.markdown

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.foundation.text.FontResources
import fleet.compose.foundation.text.localFontRasterizationSettings
import fleet.compose.foundation.text.localFontResources
import fleet.compose.theme.Theme
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.localTheme
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary
import elnovia.ui.text.selection.ElnoviaSelectionContainer
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.CompositeASTNode
import org.intellij.markdown.ast.visitors.Visitor
import org.intellij.markdown.parser.MarkdownParser

/**
 * Holds the ATX level (1–6) and the header's content children, with whitespace tokens already
 * trimmed from both ends.
 */
private class HeaderInfo(val level: Int, val child: List<ASTNode>)


@Composable
fun ElnoviaContext.simpleMarkdown(content: String) {
  /**
   * This visitor returns false for every node, so everything goes through the built-in rendering.
   */
  simpleMarkdownWithCustomVisitor(content) { _ -> false }
}


@Composable
@ReadOnlyComposable
fun ElnoviaContext.markdownToAnnotatedString(
    content: String,
    visitor: ThemedAnnotatedStringBuilder.(node: ASTNode) -> Boolean = { _ -> false }
): AnnotatedString =
  markdownToAnnotatedString(content, null, visitor)

/**
 * A null theme falls back to localTheme.current, while font resources and rasterization settings
 * always come from composition locals.
 */
@Composable
@ReadOnlyComposable
fun ElnoviaContext.markdownToAnnotatedString(
    content: String,
    theme: Theme? = null,
    visitor: ThemedAnnotatedStringBuilder.(node: ASTNode) -> Boolean = { _ -> false }
): AnnotatedString =
  markdownToAnnotatedString(
    content = content,
    theme = theme ?: localTheme.current,
    fontResources = localFontResources.current,
    fontRasterizationSettings = localFontRasterizationSettings.current,
    visitor = visitor
  )

fun markdownToAnnotatedString(
  content: String,
  theme: Theme,
  fontResources: FontResources,
  fontRasterizationSettings: FontRasterizationSettings,
  visitor: ThemedAnnotatedStringBuilder.(node: ASTNode) -> Boolean
): AnnotatedString {
  val flavour = SimpleFlavourDescriptor()
  val parsedTree = MarkdownParser(flavour).buildMarkdownTreeFromString(content)

  return buildThemedAnnotatedString(theme, fontResources, fontRasterizationSettings) {
    // headerLvl 0 means outside any header. boldBlocks and italicBlocks are nesting depths rather
    // than flags, so a run inside both STRONG and EMPH sees both above 0 and gets the semi-bold
    // italic style.
    var headerLvl = 0
    var boldBlocks = 0
    var italicBlocks = 0

    val treeVisitor = object : Visitor {
      override fun visitNode(node: ASTNode) {
        // Returning true skips built-in handling for this node and its whole subtree.
        if (visitor(node)) {
          return
        }

        val codeNode = node.isSpan(content, MarkdownElementTypes.CODE_SPAN)
        if (codeNode != null) {
          // trim removes every leading and trailing backtick, so both `foo` and ``foo`` become
          // foo, while inner spaces are kept.
          text(codeNode.trim('`'), style = TextStyleKeys.codeBold)
          return
        }

        val fencedCodeNode = node.isSpan(content, MarkdownElementTypes.CODE_FENCE)
        if (fencedCodeNode != null) {
          // The whole source range of the fence node is emitted as one run in the code style.
          text(fencedCodeNode, style = TextStyleKeys.code)
          return
        }

        if (node.type == MarkdownElementTypes.STRONG) {
          boldBlocks++
          for (i in 2 until node.children.size - 2) {
            visitNode(node.children[i])
          }
          boldBlocks--
          return
        }

        if (node.type == MarkdownElementTypes.EMPH) {
          italicBlocks++
          for (i in 1 until node.children.size - 1) {
            visitNode(node.children[i])
          }
          italicBlocks--
          return
        }

        // match inline links: [ LINK_TEXT ]( LINK_DESTINATION TITLE? )
        val linkInfo = node.inlineLink(content)
        if (linkInfo != null) {
          // The raw text between the brackets becomes one link run. Formatting inside it is not
          // parsed, the bold/italic counters are not applied, and any title is ignored.
          link(
            linkInfo.linkText,
            linkAnnotation = LinkAnnotation.Url(
              url = linkInfo.linkDest
            )
          )
          return
        }

        // process headers manually so that we can skip # and whitespaces
        val headerInfo: HeaderInfo? = node.isHeader()
        if (headerInfo != null) {
          headerLvl = headerInfo.level
          // headerLvl stays set only while the content children are visited, so text after the
          // header returns to body styles.
          headerInfo.child.forEach { visitNode(it) }
          headerLvl = 0
          return
        }

        // leaf nodes are rendered as their raw source text; composite nodes just visit their children
        if (node !is CompositeASTNode) {
          // Leaf tokens, including whitespace and line breaks, are copied verbatim from the source
          // by their offsets.
          val nodeText = content.substring(node.startOffset, node.endOffset)

          // Inside a header the header style wins, and emphasis counters are ignored.
          val textSpec: TextSpec = if (headerLvl == 0) {
            val specKey = if (italicBlocks > 0 && boldBlocks > 0) {
              TextStyleKeys.defaultSemiBoldItalic
            } else {
              if (italicBlocks > 0) {
                TextStyleKeys.defaultItalic
              } else {
                if (boldBlocks > 0) {
                  TextStyleKeys.defaultSemiBold
                } else {
                  TextStyleKeys.defaultMultiline
                }
              }
            }
            theme.textSpec(specKey)
          } else {
            // For example, level 2 takes header2SemiBold with lineHeight 1.5f, and levels 4–6 all
            // share the header4 style with 1.3f.
            val (heightMultiplier, headerStyleKey) = when (headerLvl) {
              1 -> (2.0f to TextStyleKeys.header1SemiBold)
              2 -> (1.5f to TextStyleKeys.header2SemiBold)
              3 -> (1.4f to TextStyleKeys.header3SemiBold)
              else -> (1.3f to TextStyleKeys.header4SemiBold)
            }
            val headerStyle = theme.textSpec(headerStyleKey)
            headerStyle.copy(lineHeight = heightMultiplier)
          }

          text(
            nodeText,
            textSpec = textSpec
          )
        } else {
          node.children.forEach { visitNode(it) }
        }

      }
    }

    // The root file node is composite, so the walk starts in the generic branch that visits its
    // children.
    treeVisitor.visitNode(parsedTree)
  }
}


@Composable
fun ElnoviaContext.simpleMarkdownWithCustomVisitor(
    content: String,
    visitor: ThemedAnnotatedStringBuilder.(node: ASTNode) -> Boolean,
) = boundary {
  // The annotated string is rebuilt from content on every recomposition of this boundary.
  val text = markdownToAnnotatedString(content, visitor = visitor)
  ElnoviaSelectionContainer {
    UiText(
      text,
      textStyle = TextStyleKeys.defaultMultiline,
      paragraphStyle = NoriaParagraphStyle.multiline
    )
  }
}

/**
 * Returns null for any node that isn't INLINE_LINK, or that lacks LINK_TEXT or LINK_DESTINATION.
 * An IndexOutOfBoundsException from the offset slicing also yields null instead of propagating.
 */
fun ASTNode.inlineLink(
  content: String
): InlineLinkInfo? {
  return try {
    val linkNode = if (this.type == MarkdownElementTypes.INLINE_LINK) this else null

    // Once we have the node, we extract the children text (LINK_DESTINATION) and link text (LINK_TEXT)
    if (linkNode != null) {
      val linkTitle = linkNode.children
        .firstOrNull { it.type == MarkdownElementTypes.LINK_TEXT } ?: return null

      // The first and last characters of LINK_TEXT are dropped, so [docs] gives docs.
      val linkText = content.substring(startIndex = linkTitle.startOffset + 1, endIndex = linkTitle.endOffset - 1)

      val linkDest = linkNode.children
        .firstOrNull { it.type == MarkdownElementTypes.LINK_DESTINATION } ?: return null

      val linkDestText = content.substring(linkDest.startOffset, linkDest.endOffset)
      val linkTitleTextNode = linkNode.children
        .firstOrNull() { it.type == MarkdownElementTypes.LINK_TITLE }
      val linkTitleText = if (linkTitleTextNode != null) {
        // The title text is taken raw, including its surrounding quotes.
        content.substring(linkTitleTextNode.startOffset, linkTitleTextNode.endOffset)
      } else {
        null
      }

      InlineLinkInfo(linkText, linkDestText, linkTitleText)
    } else {
      null
    }
  } catch (t: IndexOutOfBoundsException) {
    null
  }
}

private fun ASTNode.isSpan(content: String, spanType: IElementType): String? {
  // Gives the node's full source text when its type matches spanType, otherwise null.
  return (if (type == spanType) this else null)?.let {
    content.substring(it.startOffset, it.endOffset)
  }
}

private fun ASTNode.isHeader(): HeaderInfo? {
  val level = when (type) {
    MarkdownElementTypes.ATX_1 -> 1
    MarkdownElementTypes.ATX_2 -> 2
    MarkdownElementTypes.ATX_3 -> 3
    MarkdownElementTypes.ATX_4 -> 4
    MarkdownElementTypes.ATX_5 -> 5
    MarkdownElementTypes.ATX_6 -> 6
    else -> null
  } ?: return null
  // Returns null for an ATX header whose content is missing or only whitespace. Such a node then
  // falls through to the generic path and is rendered with body styles.
  return children.find { it.type == MarkdownTokenTypes.ATX_CONTENT }?.children?.dropWhile {
    it.type == MarkdownTokenTypes.WHITE_SPACE
  }?.dropLastWhile {
    it.type == MarkdownTokenTypes.WHITE_SPACE
  }?.takeIf { it.isNotEmpty() }?.let {
    HeaderInfo(level, it)
  }
}
