/*
 * Adds a gallery page whose examples each render one fixed markdown string through simpleMarkdown,
 * so the renderer's output can be checked by eye.
 */
package fleet.ai.frontend.markdown

import fleet.compose.theme.components.gallery.gallery
import fleet.frontend.ui.internal.uiGallery
import fleet.kernel.plugins.ContributionScope

/** The simple markdown in the UI gallery: its headers, emphasis, code and links. */
fun ContributionScope.registerSimpleMarkdownGalleryExamples() {
  uiGallery {
    gallery("Simple Markdown", { null }) {
      example("Headers") {
        simpleMarkdown("# Header 1\n## Header 2\n### Header 3\n#### Header 4")
      }
      example("Emphasis and code") {
        // Inline spans and a fenced kotlin block after a line break, so one example shows both
        // kinds of code.
        simpleMarkdown("Plain, **bold**, *italic*, ***both***, `code` and\n```kotlin\nfun main() = println(\"fence\")\n```")
      }
      example("Links") {
        simpleMarkdown("A [link](https://example.org \"title\") inside text")
      }
    }
  }
}
