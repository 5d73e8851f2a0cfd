// Stand-in for the host editor (andel.editor): the part of an editor that holds the focus.
package andel.editor

enum class EditorFocusPlace { EditorText }
