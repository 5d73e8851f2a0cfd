// Stand-in for the host UI toolkit's own component examples; the stand-in toolkit draws nothing, so it has none.
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery

object ElnoviaExamples {
  fun elnoviaExamples(): List<Gallery> = emptyList()
}
