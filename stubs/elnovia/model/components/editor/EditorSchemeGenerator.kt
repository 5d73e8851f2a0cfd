// Stand-in for the host UI toolkit's editor text (elnovia.model.components.editor.EditorSchemeGenerator): a language's text styles, the common ones and its own.
package elnovia.model.components.editor

open class EditorSchemeGenerator(val languageName: String) {
  protected fun createKey(name: String, layer: Int): TextAttributesKey = TextAttributesKey(name, layer)

  val string = createKey("string", 0)
  val stringEscape = createKey("string.escape", 0)
  val number = createKey("number", 0)
  val boolean = createKey("boolean", 0)
  val comment = createKey("comment", 0)
  val invalid = createKey("invalid", 0)
}
