/*
 * Recognises theme files and pulls colors out of their JSON syntax tree for inline color previews.
 * A file counts as a theme when it is a .json file under .fleet/themes in the user home, or when
 * an open document for it is marked as a detected theme. parsePalette reads the top-level palette
 * object into a map of names to colors. findAllColors then walks the whole tree and resolves each
 * string value through that map before parsing it as a color, so the palette must be built first.
 * stringToColor is the parser both of them share, and toHex turns a color back into #RRGGBBAA
 * text.
 */
package fleet.plugins.themeDesigner.frontend

import andel.text.TextRange
import androidx.compose.ui.graphics.Color
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.getExtension
import fleet.api.workspace.document.MediaType
import fleet.ast.textRange
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.common.document.DocumentFileEntity
import fleet.compose.theme.graphics.css
import fleet.frontend.localHost
import fleet.frontend.code.daemon.inlayHint.ColorInlay
import fleet.schema.common.api.internal.DescriptorHolder
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.mapSerialDescriptor
import kotlinx.serialization.json.JsonElement

fun isThemeFile(fileAddress: FileAddress): Boolean {
    // If the user home is unknown, the function returns false at once, so marked documents are not
    // checked either.
    val editableThemesPath = localHost()!!.fs.userHome?.path?.resolveChild(EDITABLE_THEMES_RELATIVE_PATH) ?: return false

    return fileAddress.path.startsWith(editableThemesPath) && fileAddress.getExtension() == "json"
            || wasMarkedAsTheme(fileAddress)
}

/**
 * Checks whether any document opened for this file has been marked as a detected theme document.
 */
private fun wasMarkedAsTheme(fileAddress: FileAddress): Boolean {
    // Several document entities can belong to one address, and it is enough for any one of them to
    // be marked.
    val document = entities(DocumentFileEntity.fileAddressAttr, fileAddress).mapNotNull { it.document }

    return document.any { entity(DetectedThemeDocument.documentEntityAttr, it) != null}
}

private const val EDITABLE_THEMES_RELATIVE_PATH = ".fleet/themes"

internal val JsonMediaType = MediaType("text", "json")

/**
 * Schema for theme JSON: meta and colors are required and the other three keys are optional. Both
 * spellings of the text attributes key are accepted.
 */
internal val themeDescriptor by lazy {
    DescriptorHolder(buildClassSerialDescriptor("Theme") {
        element("meta", JsonElement.serializer().descriptor)
        element("colors", mapSerialDescriptor(ColorsKey.serializer().descriptor, ColorsValue.serializer().descriptor))
        element("text-attributes", JsonElement.serializer().descriptor, isOptional = true)
        element("textAttributes", JsonElement.serializer().descriptor, isOptional = true)
        element("palette", mapSerialDescriptor(String.serializer().descriptor , String.serializer().descriptor), isOptional = true)
    })
}

/**
 * Children are visited before the node itself, so inlays are added in post-order. A property
 * counts only when its last child is a string literal.
 */
internal fun SyntaxNode.findAllColors(palette: Map<String, Color>, result: MutableList<Pair<TextRange, ColorInlay>>) {
    children().forEach {
        it.findAllColors(palette, result)
    }
    val propertyValue = lastChild()
    if (type == JsonElementTypes.PROPERTY
        && propertyValue != null && propertyValue.type == JsonElementTypes.STRING_LITERAL
    ) {
        // Drops the first and last characters, which are the quotes around the literal.
        val propertyValueString = propertyValue.text.let { str -> str.subSequence(1, str.length - 1).toString() }
        // A palette name takes priority over parsing the text directly as a color.
        val color = palette[propertyValueString] ?: stringToColor(propertyValueString)
        color?.let { c ->
            result.add(propertyValue.textRange to ColorInlay(c, null))
        }
    }
}

internal fun parsePalette(root: SyntaxNode): Map<String, Color> {
    // Keeps the order in which entries appear, and a repeated key overwrites the earlier color.
    val palette = LinkedHashMap<String, Color>()
    root.children().asSequence()
        .filter { it.type == JsonElementTypes.PROPERTY }
        .firstOrNull {
            val key = it.firstChild()
            val value = it.lastChild()
            // The key text is compared with its quotes included, and only the first matching
            // top-level property is used.
            key?.text.toString() == "\"palette\"" && value != null
        }?.lastChild()?.let { node ->
            node.children().asSequence()
                .filter { it.type == JsonElementTypes.PROPERTY }
                .forEach {
                    val key = it.firstChild()
                    val value = it.lastChild()
                    // Entries that are not strings, and values that fail to parse, are skipped
                    // without notice.
                    if (key != null && value != null && value.type == JsonElementTypes.STRING_LITERAL) {
                        val propertyKeyString = key.text.let { str -> str.subSequence(1, str.length - 1).toString() }
                        val propertyValueString = value.text.let { str -> str.subSequence(1, str.length - 1).toString() }
                        stringToColor(propertyValueString)?.let { color ->
                            palette[propertyKeyString] = color
                        }
                    }
                }
        }
    return palette
}

private fun stringToColor(colorString: String?): Color? {
    colorString ?: return null
    // Any exception, such as one from a string with fewer than six characters before the percent
    // sign, becomes null.
    return runCatching {
        val normalized = if (colorString.startsWith("#")) colorString.substring(1) else colorString
        if (normalized.endsWith("%")) {
            // A trailing percentage after the hexadecimal color is its alpha channel
            val colorRemove6Char = normalized.substring(0,6)
            // For example, "#FF000050%" gives "FF0000" with alpha 50 / 100 = 0.5.
            val alphaValue = normalized.substring(6).trimEnd('%').toFloat() / 100
            Color.css(colorRemove6Char).copy(alphaValue)
        } else {
            Color.css(normalized)
        }
    }.getOrNull()
}

internal fun Color.toHex(): String {
    // Channels are truncated, not rounded: red 0.5 gives 127, written 7F. Alpha comes last, so
    // opaque red becomes #FF0000FF.
    val a = (this.alpha * 255).toInt()
    val r = (this.red * 255).toInt()
    val g = (this.green * 255).toInt()
    val b = (this.blue * 255).toInt()
    return String.format("#%02X%02X%02X%02X", r, g, b, a)
}
