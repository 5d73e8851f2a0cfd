package fleet.plugins.amper.frontend

import elnovia.model.components.editor.TextAttributesKey

/**
 * The text styles of Amper files, one per kind of node the highlighter marks.
 */
internal class AmperEditorSchemeGenerator {
  val context = TextAttributesKey("amper.context")
  val comment = TextAttributesKey("amper.comment")
  val string = TextAttributesKey("amper.string")
  val number = TextAttributesKey("amper.number")
  val boolean = TextAttributesKey("amper.boolean")
  val identifier = TextAttributesKey("amper.identifier")
}
