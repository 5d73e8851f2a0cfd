// Stand-in for the host UI toolkit's fork of compose: the weight of a font.
package androidx.compose.ui.text.font

data class FontWeight(val weight: Int) {
  companion object {
    val Normal = FontWeight(400)
    val Bold = FontWeight(700)
    val W500 = FontWeight(500)
  }
}
