// Stand-in for the host UI toolkit's gallery: every example of the galleries under its gallery's name (recorded, not drawn).
package fleet.compose.theme.components.gallery

import elnovia.ElnoviaContext

fun ElnoviaContext.GalleryView(galleries: List<Gallery>) = layout("Gallery") {
  for (gallery in galleries) layout("GallerySection", gallery.name) {
    for (example in gallery.examples) layout("Example", example.name, content = example.content)
  }
}
