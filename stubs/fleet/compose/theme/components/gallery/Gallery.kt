// Stand-in for the host UI toolkit's gallery: named examples of components, to look at them side by side.
package fleet.compose.theme.components.gallery

import elnovia.ElnoviaContext

class Gallery(val name: String, val examples: List<GalleryExample>)

class GalleryExample(val name: String, val content: ElnoviaContext.() -> Unit)

object GalleryScope {
  fun example(name: String, content: ElnoviaContext.() -> Unit): GalleryExample = GalleryExample(name, content)
}

fun gallery(name: String, examples: GalleryScope.() -> List<GalleryExample>): Gallery = Gallery(name, GalleryScope.examples())

/** A gallery whose body declares its examples one by one; [icon] is the icon shown beside its name (null: none). */
fun gallery(name: String, icon: () -> Any?, examples: GalleryBuilder.() -> Unit): Gallery =
  Gallery(name, GalleryBuilder().apply(examples).examples)
