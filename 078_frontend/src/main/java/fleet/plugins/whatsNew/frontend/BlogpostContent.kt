package fleet.plugins.whatsNew.frontend

import kotlinx.serialization.Serializable

/**
 * One blog post as What's New shows it: its title, its address and its HTML content. Kept in the local
 * storage cache by version.
 */
@Serializable
data class BlogpostContent(val title: String, val url: String, val content: String)
