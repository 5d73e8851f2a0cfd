/*
 * Renders a parsed XML syntax tree of a blog post as Compose UI inside an ElnoviaContext.
 * renderBlogpost dispatches on each node's tag name and recurses through any tag it does not
 * handle. Paragraphs and list items go through renderParagraphNode, which folds their inline
 * children into one themed annotated string via renderParagraphChild. Images go through
 * renderImageNode, which fetches bytes in a saga and stores them in durable state keyed by the
 * entity and the image source.
 */
package fleet.plugins.whatsNew.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.Entity

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.compose.foundation.WebImage
import fleet.compose.foundation.produceCell
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.durableState
import fleet.kernel.saga
import fleet.language.xml.isXmlText
import fleet.language.xml.xmlTagAttributeValue
import fleet.language.xml.xmlTagName

import kotlinx.coroutines.delay

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.byReference
import elnovia.sideEffect
import elnovia.ui.withModifier
import elnovia.ui.components.Link
import elnovia.ui.core.boundary
import elnovia.ui.loop.getWindowManager
import elnovia.windowManagement.extensions.openUrl

@Composable
fun ElnoviaContext.renderBlogpost(node: SyntaxNode, entity: Entity) {
  // Branches are tried in order and the first match wins, so a tag matching none of them falls to
  // the else branch, where only its children render and the tag adds nothing of its own.
  when {
    isXmlTag(node) && xmlTagName(node) == "p" -> {
      withModifier(Modifier.padding(vertical = 2.dp)) {
        renderParagraphNode(node, entity)
      }
    }

    isXmlTag(node) && xmlTagName(node) == "a" -> {
      withModifier(Modifier.padding(vertical = 2.dp)) {
        val linkAttrs = linkAttrs(node)
        // The window manager is fetched while rendering because the click handler runs later,
        // outside the ElnoviaContext.
        val windowManager = getWindowManager()
        // When the link has no url, clicking it does nothing.
        Link(title = linkAttrs.title, onClick = {
          linkAttrs.url?.also { url -> windowManager.openUrl(url) }
        })
      }
    }

    isXmlTag(node) && xmlTagName(node) == "img" -> {
      withModifier(Modifier.padding(top = 12.dp, bottom = 24.dp)) {
        renderImageNode(node, entity)
      }
    }

    isXmlTag(node) && xmlTagName(node) == "ul" -> {
      withModifier(Modifier.padding(vertical = 2.dp)) {
        renderUListNode(node, entity)
      }
    }

    // The heading is drawn from one string, so it carries a single style: h1 maps to header1, h2
    // to header2SemiBold, and h3 (the else branch) to header3SemiBold.
    isXmlTag(node) && xmlTagName(node) in listOf("h3", "h2", "h1") -> {
      val textStyle = when (xmlTagName(node)) {
        "h1" -> TextStyleKeys.header1
        "h2" -> TextStyleKeys.header2SemiBold
        else -> TextStyleKeys.header3SemiBold
      }
      val text = collectTextRecursively(node).toString()

      boundary {
        Row(Modifier.padding(top = 12.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
          // This 8 dp indent matches the leading spacer before list bullets, so headings and list
          // items line up.
          Spacer(Modifier.width(8.dp))
          UiText(text = text, style = textStyle, paragraphStyle = NoriaParagraphStyle.multiline)
        }
      }
    }

    isXmlText(node) -> {
      val text = node.unescapedText()
      boundary {
        withModifier(Modifier.padding(vertical = 2.dp)) {
          UiText(text = text, style = TextStyleKeys.defaultMultiline, paragraphStyle = NoriaParagraphStyle.multiline)
        }
      }
    }

    else -> {
      val children = node.children()
      // With zero children nothing is drawn; a single child is rendered directly without a Column
      // wrapper, which avoids an extra layout level; two or more are stacked vertically.
      when (children.count()) {
        0 -> {}
        1 -> renderBlogpost(children.first(), entity)
        else -> Column {
          children.forEach {
            renderBlogpost(it, entity)
          }
        }
      }
    }
  }
}

@Composable
private fun ElnoviaContext.renderUListNode(node: SyntaxNode, entity: Entity) {
  Column {
    node.children().forEach { child ->
      if (isXmlTag(child) && xmlTagName(child) == "li") {
        Row(Modifier.padding(vertical = 2.dp)) {
          Spacer(Modifier.width(8.dp))
          // The bullet is followed by a 10 dp gap, then the item's content laid out as one
          // paragraph.
          UiText(text = "\u2022", style = TextStyleKeys.default)
          Spacer(Modifier.width(10.dp))
          renderParagraphNode(child, entity)
        }
      }
    }
  }
}

/**
 * Appends one inline node to the builder. A link with a url becomes a clickable Url annotation,
 * and a link without one contributes only its title as plain text. A node that is neither text nor
 * a tag matches no branch and adds nothing.
 */
private fun ThemedAnnotatedStringBuilder.renderParagraphChild(node: SyntaxNode, entity: Entity) {
  when {
    isXmlText(node) -> text(node.unescapedText(), TextStyleKeys.defaultMultiline)
    isXmlTag(node) && xmlTagName(node) == "a" -> {
      val linkAttrs = linkAttrs(node)
      if (linkAttrs.url != null) {
        link(linkAttrs.title, linkAnnotation = LinkAnnotation.Url(linkAttrs.url))
      }
      else text(linkAttrs.title)
    }
    // The i and b branches do the same as the generic tag branch below them, so their text is
    // appended with no italic or bold styling.
    isXmlTag(node) && xmlTagName(node) == "i" -> node.children().forEach { renderParagraphChild(it, entity) }
    isXmlTag(node) && xmlTagName(node) == "b" -> node.children().forEach { renderParagraphChild(it, entity) }
    isXmlTag(node) -> node.children().forEach { renderParagraphChild(it, entity) }
  }
}

@Composable
private fun ElnoviaContext.renderParagraphNode(node: SyntaxNode, entity: Entity) {
  val childNodes = byReference(node.children())
  boundary {
    // Building the whole paragraph as one annotated string lets text and links wrap together as a
    // single block of text rather than as separate widgets.
    val annotatedString = buildThemedAnnotatedString {
      childNodes.x.forEach { child -> renderParagraphChild(child, entity) }
    }
    UiText(annotatedString, style = TextStyleKeys.defaultMultiline, paragraphStyle = NoriaParagraphStyle.multiline)
  }
}

@Composable
private fun ElnoviaContext.renderImageNode(node: SyntaxNode, entity: Entity) {

  // An img without a src attribute renders nothing, not even the placeholder.
  val imageSrc = xmlTagAttributeValue(node, "src") ?: return

  // The key combines the entity and the src, so repeats of the same image within one entity share
  // a cell. A null value means the bytes have not arrived yet.
  val imageBytes: StateCell<ImageBytes?> = durableState(entity, "What's new image $imageSrc") { null }
  val pluginScope = LocalPluginScope.current

  sideEffect {
    pluginScope.saga {
      // A null result from getImage leaves the cell at null, so after three seconds the failure
      // icon is shown.
      getImage(imageSrc)?.also { resp -> imageBytes.update { resp } }
    }
  }

  Column {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
      val content = imageBytes.read()
      if (content != null) {
        WebImage(
          Modifier.clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 8.dp, bottomStart = 8.dp)),
          content.bytes,
        )
      } else {
        // Spinner for the first 3 seconds, then a placeholder icon
        val showSpinner = produceCell(initial = true) { delay(3000); false }.read()

        // The 200 by 150 dp box reserves space while the image is missing, keeping the spinner or
        // icon centred.
        Box(Modifier.size(200.dp, 150.dp), contentAlignment = Alignment.Center) {
          val size = DpSize(32.dp, 32.dp)
          if (showSpinner) {
            ProgressSpinner(size = size)
          } else {
            withTooltip("Couldn't load the image") {
              Icon(
                spec = IconKeys.FileTypes.image,
                size = size,
                flags = mapOf("icon" to theme[ThemeKeys.textPrimary]),
              )
            }
          }
        }
      }
    }
  }
}
