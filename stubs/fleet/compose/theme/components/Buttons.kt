// Stand-in for the host UI toolkit's components: a button (recorded with its text; a click runs its action) and its styles.
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

fun ElnoviaContext.buttonStyle(): ButtonStyle = ButtonStyle()

fun ElnoviaContext.largeButtonStyle(): ButtonStyle = ButtonStyle(large = true)

fun ElnoviaContext.largePrimaryButtonStyle(): ButtonStyle =
  ButtonStyle(ButtonStyle.Colors(background = Color(0xFF3574F0), border = Color(0xFF3574F0), text = Color.White), large = true, primary = true)

/** A button that shows [progressText] instead of its title, and takes no click, while [progress] is on. */
fun ElnoviaContext.Button(
  title: String,
  isDefault: Boolean,
  progress: Boolean = false,
  progressText: String? = null,
  modifier: Modifier = Modifier,
  onClick: () -> Unit,
) = layout(if (isDefault) "PrimaryButton" else "Button", if (progress) progressText ?: title else title, onClick.takeIf { !progress })

fun ElnoviaContext.Button(
  text: String,
  modifier: Modifier = Modifier,
  style: ButtonStyle = buttonStyle(),
  enabled: Boolean = true,
  action: HandlerScope.() -> Unit,
) = layout(if (style.primary) "PrimaryButton" else "Button", text, { HandlerScope().action() }.takeIf { enabled })

/** A button that draws its own [content] in the colours of its [style]. */
fun ElnoviaContext.Button(
  onClick: () -> Unit,
  enabled: Boolean = true,
  style: ButtonStyle = buttonStyle(),
  modifier: Modifier = Modifier,
  content: ElnoviaContext.(ButtonStyle.Colors) -> Unit,
) = layout(if (style.primary) "PrimaryButton" else "Button", null, onClick.takeIf { enabled }) { content(style.colors) }

/** A button named [name] that shows [progressLabelName] while what a click started runs. */
fun ElnoviaContext.Button(name: String, progressLabelName: String, modifier: Modifier = Modifier, onClick: HandlerScope.() -> Unit) =
  layout("Button", name, { HandlerScope().onClick() })

/** A button of [buttonStyle]. */
fun ElnoviaContext.Button(modifier: Modifier, text: String, buttonStyle: ButtonStyle, onClick: HandlerScope.() -> Unit) =
  Button(text, modifier, buttonStyle, action = onClick)

fun ElnoviaContext.primaryButtonStyle(): ButtonStyle =
  ButtonStyle(ButtonStyle.Colors(background = Color(0xFF3574F0), border = Color(0xFF3574F0), text = Color.White), primary = true)

/** A button labelled [text]; a click runs [onClick]. */
fun ElnoviaContext.Button(onClick: HandlerScope.() -> Unit, text: String) = layout("Button", text, { HandlerScope().onClick() })

/** A button labelled [text] in [style]; a click runs [onClick]. */
fun ElnoviaContext.Button(onClick: HandlerScope.() -> Unit, modifier: Modifier = Modifier, text: String, style: ButtonStyle) =
  Button(text, modifier, style, action = onClick)

/** A button that shows [loadingText] (else its [text]) and takes no click while [loading]; its style is [style] or [buttonStyle]. */
@JvmName("ButtonLoading")
fun ElnoviaContext.Button(
  text: String,
  style: ButtonStyle? = null,
  buttonStyle: ButtonStyle? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  loading: Boolean,
  loadingText: String? = null,
  onClick: HandlerScope.() -> Unit,
) = Button(if (loading) loadingText ?: text else text, modifier, style ?: buttonStyle ?: buttonStyle(), enabled && !loading, action = onClick)

/** A button labelled [text] in [buttonStyle]. */
@JvmName("ButtonOfStyle")
fun ElnoviaContext.Button(text: String, buttonStyle: ButtonStyle, onClick: HandlerScope.() -> Unit) = Button(text, Modifier, buttonStyle, action = onClick)

/** A button showing only [leadingIcon], in [style]; a click runs [onClick] while [enabled]. */
@JvmName("ButtonIconOnly")
fun ElnoviaContext.Button(
  leadingIcon: fleet.compose.theme.ThemeKey<String>,
  enabled: Boolean = true,
  modifier: Modifier = Modifier,
  style: ButtonStyle = buttonStyle(),
  onClick: HandlerScope.() -> Unit,
) = layout(if (style.primary) "PrimaryButton" else "Button", leadingIcon.id, { HandlerScope().onClick() }.takeIf { enabled })

/** A button labelled [text] in [style] that shows [workingText] and takes no click while [isWorking]. */
@JvmName("ButtonOnClickWorking")
fun ElnoviaContext.Button(onClick: () -> Unit, style: ButtonStyle, text: String, isWorking: Boolean, workingText: String? = null, modifier: Modifier = Modifier) =
  layout(if (style.primary) "PrimaryButton" else "Button", if (isWorking) workingText ?: text else text, onClick.takeIf { !isWorking })

/** A button labelled [label] (with [icon]) in [style]; a click runs [onClick] while [enabled]. */
@JvmName("ButtonLabelled")
fun ElnoviaContext.Button(
  style: ButtonStyle = buttonStyle(),
  label: String,
  icon: fleet.compose.theme.ThemeKey<String>? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
) = Button(label, modifier, style, enabled, action = onClick)

/** A button labelled [text] (with [icon]) whose click runs [handler]; a disabled one says why in [disabledReason] (not recorded). */
@JvmName("ButtonWithHandler")
fun ElnoviaContext.Button(
  handler: HandlerScope.() -> Unit,
  text: String,
  modifier: Modifier = Modifier,
  icon: fleet.compose.theme.ThemeKey<String>? = null,
  enabled: Boolean = true,
  disabledReason: String? = null,
  style: ButtonStyle = buttonStyle(),
) = Button(text, modifier, style, enabled, action = handler)

/** A button labelled [text] in [style] that takes a click only while [enabled]. */
@JvmName("ButtonOnClickEnabled")
fun ElnoviaContext.Button(onClick: HandlerScope.() -> Unit, style: ButtonStyle, enabled: Boolean, text: String, modifier: Modifier = Modifier) =
  layout(if (style.primary) "PrimaryButton" else "Button", text, { HandlerScope().onClick() }.takeIf { enabled })

/** A button that shows [icon] (and [text], where given) in [style]; a click runs [onClick]. */
@JvmName("ButtonWithIcon")
fun ElnoviaContext.Button(icon: fleet.compose.theme.ThemeKey<String>, text: String? = null, style: ButtonStyle, onClick: HandlerScope.() -> Unit) =
  layout(if (style.primary) "PrimaryButton" else "Button", text ?: icon.id, { HandlerScope().onClick() })

/** A button labelled [text] that takes a click only while [enabled]. */
@JvmName("ButtonTextOnClickEnabled")
fun ElnoviaContext.Button(text: String, onClick: HandlerScope.() -> Unit, enabled: Boolean, modifier: Modifier = Modifier) =
  Button(onClick, buttonStyle(), enabled, text, modifier)

/** A button titled [title] (and the [shortcut] that triggers it); a click runs [onClick] while [enabled]. */
@JvmName("ButtonTitled")
fun ElnoviaContext.Button(modifier: Modifier = Modifier, onClick: HandlerScope.() -> Unit, title: String, enabled: Boolean = true, shortcut: String? = null) =
  Button(onClick, buttonStyle(), enabled, title, modifier)

/** A button labelled [text] in [style] that takes a click only while [enabled]; [tooltip] says why where it is disabled (not recorded). */
@JvmName("ButtonWithTooltip")
fun ElnoviaContext.Button(onClick: HandlerScope.() -> Unit, style: ButtonStyle, enabled: Boolean, tooltip: String?, text: String) =
  Button(onClick, style, enabled, text)

/** A button showing the icon of [iconKey] in [style]; a click runs [onClick]. */
@JvmName("ButtonOfIconKey")
fun ElnoviaContext.Button(onClick: HandlerScope.() -> Unit, style: ButtonStyle, iconKey: fleet.compose.theme.ThemeKey<String>) =
  Button(icon = iconKey, style = style, onClick = onClick)

