package fleet.zip.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext

// Size cell of a zip entry row, aligned to the top end
internal class ZipEntryBox(private val ze: ZipEntryData, private val colors: ItemCellColors) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.Box(contentAlignment = Alignment.TopEnd) {
      // Size is shown as its raw toString value, with no unit formatting, in the cell's text
      // color.
      UiText(text = ze.size.toString(), color = colors.text)
    }
  }
}
