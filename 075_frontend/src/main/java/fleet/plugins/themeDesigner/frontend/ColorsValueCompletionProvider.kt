/*
 * Offers each color name from the palette stored for the edited file as a config completion item
 * with a color icon.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.entities
import fleet.api.codeinsight.ProtocolIcon
import fleet.schema.common.api.toConfigZipper
import fleet.schema.frontend.api.ConfigSchemaCompletionItem
import fleet.schema.frontend.api.ConfigSchemaCompletionProvider
import fleet.schema.frontend.api.ConfigSchemaLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.serializer

internal object ColorsValueCompletionProvider : ConfigSchemaCompletionProvider {
  override fun provideCompletion(location: ConfigSchemaLocation): Flow<ConfigSchemaCompletionItem> {
    val zip = location.zipper
    return flow {
      // Emits nothing when the location has no file address or no palette entity exists for it.
      val fileAddress = zip.correspondingFileAddress ?: return@flow
      val palette =
        ColorsPaletteEntity.fileAddressAttr.entities(fileAddress).firstOrNull()?.palette ?: return@flow

      palette.keys.forEach { word ->
        emit(ConfigSchemaCompletionItem.build {
          // The key comes from the same map, so this lookup cannot miss; the icon takes the hex
          // without its leading '#'.
          val hex = palette[word]!!.toHex()
          icon = ProtocolIcon.Color(hex.trimStart('#'))
          presentableText = word
          typeText = "string"
          word.toConfigZipper(String.serializer())
        })
      }
    }
  }
}
