// Stand-in for the host's internal UI: the galleries that plug-ins contribute (kind "uiGallery").
package fleet.frontend.ui.internal

import fleet.compose.theme.components.gallery.Gallery
import fleet.kernel.plugins.ContributionRegistry

fun registeredUiGalleries(): List<Gallery> = ContributionRegistry.all("uiGallery").mapNotNull { it.value as? Gallery }

/** Contributes the gallery that [build] makes. */
fun fleet.kernel.plugins.ContributionScope.uiGallery(build: () -> Gallery) {
  val gallery = build()
  contribute("uiGallery", gallery.name, gallery)
}
