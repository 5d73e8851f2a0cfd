/*
 * Registers completion of colour keys and values, schema documentation and the theme schema for
 * files that isThemeFile accepts, then runs a worker that keeps derived state for each theme
 * document. On every change of a document's text, the worker re-reads the first JSON object of its
 * tree, parses the palette and collects colour inlays. In one change it then stores the palette in
 * a ColorsPaletteEntity found by file address and the inlays in the document's
 * ThemeDesignerMarkupEntity. Each entity is created on the first run and updated in place
 * afterwards, so the worker never adds a second one for the same file or document.
 */
package fleet.plugins.themeDesigner.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.TextRange
import com.jetbrains.rhizomedb.entities
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.children
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.frontend.code.daemon.inlayHint.ColorInlay
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.lang.ast
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.get
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.queryOf
import fleet.schema.common.api.internal.descriptorByFile
import fleet.schema.frontend.api.internal.schemaDocumentationProvider
import fleet.schema.frontend.api.parametrizedSchemaCompletion

/** Completion and documentation of the colour keys and values of theme files, and their schema. */
class ThemeDesignerPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = ThemeDesignerPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    parametrizedSchemaCompletion(ColorsKeyKind::class) { ColorsKeyCompletionProvider }
    parametrizedSchemaCompletion(ColorsValueKind::class) { ColorsValueCompletionProvider }
    schemaDocumentationProvider(ThemeSchemaDocumentation)
    // Any other file gets null, so the theme schema applies only to theme files.
    descriptorByFile { fileAddress -> themeDescriptor.takeIf { isThemeFile(fileAddress) } }
    // Each theme document's palette and colour inlays follow its text.
    worker("theme colours") {
      each(DocumentEntity).filter { it.locationFileAddress?.let(::isThemeFile) == true }.launchOnEach { document ->
        val fileAddress = document.locationFileAddress!!
        queryOf(document).get(DocumentEntity.textAttr).asValuesFlow().collect {
          // With no tree yet or no top-level object, theme is null; the palette becomes empty and
          // the inlay list empty, which clears the markup left from earlier text.
          val theme = document.ast?.getActualAst()?.root()?.children()?.firstOrNull { it.type == JsonElementTypes.OBJECT }
          val palette = theme?.let(::parsePalette) ?: emptyMap()
          val inlays = mutableListOf<Pair<TextRange, ColorInlay>>().also { theme?.findAllColors(palette, it) }
          change {
            // Found by file address rather than by document, so each document of the same file
            // writes the same palette entity.
            val paletteEntity = ColorsPaletteEntity.fileAddressAttr.entities(fileAddress).firstOrNull()
            if (paletteEntity != null) paletteEntity.palette = palette
            else ColorsPaletteEntity.new { it[ColorsPaletteEntity.fileAddressAttr] = fileAddress; it[ColorsPaletteEntity.paletteAttr] = palette }
            val markup = entities(DocumentComponentEntity.documentAttr, document).filterIsInstance<ThemeDesignerMarkupEntity>().firstOrNull()
                         ?: ThemeDesignerMarkupEntity.new { it[DocumentComponentEntity.documentAttr] = document }
            // Each interval's id is its index in the inlay list, and its data is the inlay itself.
            markup[DocumentMarkupEntity.intervalsAttr] =
              Intervals.fromIntervals(inlays.mapIndexed { i, (range, inlay) -> Interval<Any?>(i.toLong(), range, false, false, inlay) })
          }
        }
      }
    }
  }
}
