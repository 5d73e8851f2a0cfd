// Stand-in for the host editor's add-ons of one document (andel.editor.DocumentComponents).
package andel.editor

class DocumentComponents {
  private val components = LinkedHashMap<DocumentComponentKey<*>, DocumentComponent>()

  fun <T : DocumentComponent> add(key: DocumentComponentKey<T>, component: T) {
    components[key] = component
  }

  fun asMap(): Map<DocumentComponentKey<*>, DocumentComponent> = components
}
