// Stand-in for the host UI toolkit's gallery: collects the examples that a gallery's body declares one by one.
package fleet.compose.theme.components.gallery

import elnovia.ElnoviaContext

class GalleryBuilder {
  internal val examples = mutableListOf<GalleryExample>()

  fun example(name: String, content: ElnoviaContext.() -> Unit) {
    examples.add(GalleryExample(name, content))
  }
}
