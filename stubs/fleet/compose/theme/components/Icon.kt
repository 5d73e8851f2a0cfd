// Stand-in for the host UI toolkit's components: an icon by its key (recorded with the key's name, not drawn).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey

fun ElnoviaContext.Icon(key: ThemeKey<String>, modifier: Modifier = Modifier, props: Map<String, Any?> = emptyMap()) =
  layout("Icon", key.id, (modifier.elements.lastOrNull { it.first == "onClick" }?.second as? () -> Unit))

/** The same at [size], its parts coloured by [colorPalette] (by the part's name). */
fun ElnoviaContext.Icon(key: ThemeKey<String>, size: androidx.compose.ui.unit.DpSize, modifier: Modifier = Modifier, colorPalette: Map<String, androidx.compose.ui.graphics.Color> = emptyMap()) =
  Icon(key, modifier)

/** The icon [spec] at [size], its parts coloured by [flags] (by the part's name). */
fun ElnoviaContext.Icon(spec: ThemeKey<String>, size: androidx.compose.ui.unit.DpSize, flags: Map<String, androidx.compose.ui.graphics.Color>) =
  Icon(spec, Modifier)

/** The icon [icon] at [size], turned by [rotation] degrees (not drawn, so the turn is not recorded). */
fun ElnoviaContext.Icon(icon: ThemeKey<String>, size: androidx.compose.ui.unit.DpSize, rotation: androidx.compose.runtime.State<Float>) =
  Icon(icon, Modifier)

/** The icon of [iconKey]. */
fun ElnoviaContext.Icon(iconKey: ThemeKey<String>) = Icon(iconKey, Modifier)

/** The icon [icon] at [size], its parts coloured by [alternativeColorKeys] (by the part's name). */
@JvmName("IconWithAlternativeColors")
fun ElnoviaContext.Icon(icon: ThemeKey<String>, size: androidx.compose.ui.unit.DpSize, alternativeColorKeys: Map<String, Any?>) =
  Icon(icon, Modifier)

/** The icon of [key], its parts coloured by [colorOverrides] (by the part's name). */
@JvmName("IconColorOverrides")
fun ElnoviaContext.Icon(key: ThemeKey<String>, colorOverrides: Map<String, androidx.compose.ui.graphics.Color>) = Icon(key, Modifier)

/** The icon [icon] at [size]. */
fun ElnoviaContext.Icon(icon: ThemeKey<String>, size: androidx.compose.ui.unit.DpSize) = Icon(icon, Modifier)

/** The icon [id], its parts coloured by [parameterOverrides] (by the part's name). */
@JvmName("IconParameterOverrides")
fun ElnoviaContext.Icon(parameterOverrides: Map<String, androidx.compose.ui.graphics.Color>, id: ThemeKey<String>) = Icon(id, Modifier)

/** The icon [icon] at [size], its parts coloured by [colors] (by the part's name). */
@JvmName("IconSizedColors")
fun ElnoviaContext.Icon(icon: ThemeKey<String>, size: androidx.compose.ui.unit.DpSize, colors: Map<String, androidx.compose.ui.graphics.Color>, modifier: Modifier = Modifier) =
  Icon(icon, modifier)

/** The icon [key] at [size]; with no [colorPalette], its own colours. */
@JvmName("IconOptionalPalette")
fun ElnoviaContext.Icon(key: ThemeKey<String>, size: androidx.compose.ui.unit.DpSize, modifier: Modifier, colorPalette: Map<String, androidx.compose.ui.graphics.Color>?) =
  Icon(key, modifier)

/** The icon of [iconKey] at [size], called without a context: laid out where the view currently is. */
fun Icon(iconKey: ThemeKey<String>, modifier: Modifier = Modifier, size: androidx.compose.ui.unit.DpSize) =
  elnovia.ViewRecorder.current().Icon(iconKey, modifier)
