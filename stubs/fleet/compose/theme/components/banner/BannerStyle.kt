// Stand-in for the host UI toolkit's components: the kinds of banner.
package fleet.compose.theme.components.banner

enum class BannerStyle { PRIMARY, WARNING, ERROR, AI }
