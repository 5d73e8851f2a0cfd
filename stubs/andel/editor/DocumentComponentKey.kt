// Stand-in for the host editor's key of a document add-on (andel.editor.DocumentComponentKey).
package andel.editor

interface DocumentComponentKey<T : DocumentComponent>
