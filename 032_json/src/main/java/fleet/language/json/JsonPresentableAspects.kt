package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.PresentableNodeAspect

/**
 * A property shows as its name, without quotes.
 */
internal object JsonProperty : PresentableNodeAspect {
  override fun presentation(node: SyntaxNode): String? = node.firstChild()?.text?.toString()?.trim('"', '\'')

  override fun isFileStructureElement(node: SyntaxNode): Boolean = true
}

/**
 * An object that is a property's value is shown by the property; any other object shows as "object".
 */
internal object JsonObject : PresentableNodeAspect {
  override fun presentation(node: SyntaxNode): String? = if (node.parent()?.type == JsonElementTypes.PROPERTY) null else "object"

  override fun isFileStructureElement(node: SyntaxNode): Boolean = presentation(node) != null
}

/**
 * An array that is a property's value is shown by the property; any other array shows as "array".
 */
internal object JsonArray : PresentableNodeAspect {
  override fun presentation(node: SyntaxNode): String? = if (node.parent()?.type == JsonElementTypes.PROPERTY) null else "array"

  override fun isFileStructureElement(node: SyntaxNode): Boolean = presentation(node) != null
}
