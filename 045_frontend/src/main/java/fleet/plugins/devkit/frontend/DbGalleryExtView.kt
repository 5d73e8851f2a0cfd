/*
 * Opening this view type creates a new gallery tab entity in a transaction and binds a view to it.
 * The view renders one gallery combined from three example sources.
 */
package fleet.plugins.devkit.frontend

import fleet.compose.theme.components.gallery.GalleryView
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.internal.registeredUiGalleries
import fleet.kernel.change
import elnovia.ui.examples.ElnoviaExamples

internal val dbGalleryExt = viewType<Unit> {
  Open {
    // The tab entity is created inside change, so the view is attached to an entity stored in the
    // database.
    val tab = change {
      new(GalleryTabEntity) {}
    }
    View(tab) {
      // The closing policy block returns false for this tab.
      closingPolicy {
        false
      }
      Renderer {
        // Combines the Elnovia examples, registered UI galleries and dialog examples.
        GalleryView(ElnoviaExamples.elnoviaExamples() + registeredUiGalleries() + dialogsGallery())
      }
    }
  }
}
