package fleet.plugins.whatsNew.frontend

import kotlinx.serialization.Serializable

/**
 * A post as the blog's server answers it; title and content come rendered as HTML. Other fields are
 * ignored.
 */
@Serializable
internal data class BlogpostResponse(val title: Rendered, val link: String, val content: Rendered) {
  @Serializable
  data class Rendered(val rendered: String)
}
