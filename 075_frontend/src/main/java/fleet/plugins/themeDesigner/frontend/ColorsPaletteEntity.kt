/*
 * Holds a palette of named Compose colors for one file address as a database entity, which the
 * completion provider looks up by that address.
 */
package fleet.plugins.themeDesigner.frontend

import androidx.compose.ui.graphics.Color
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress

internal data class ColorsPaletteEntity(override val eid: Int) : Entity {
  var palette: Map<String, Color> by paletteAttr

  companion object : EntityType<ColorsPaletteEntity>(
      ColorsPaletteEntity::class,
      ::ColorsPaletteEntity,
      emptyArray()) {
    val fileAddressAttr: Attributes<ColorsPaletteEntity>.Required<FileAddress> = requiredValue("fileAddress",
        FileAddress.serializer(), Indexing.INDEXED)

    /**
     * Declared transient with no serializer, unlike the indexed file address.
     */
    val paletteAttr: Attributes<ColorsPaletteEntity>.Required<Map<String, Color>> = requiredTransient("palette")
  }
}
