// Stand-in for the host UI toolkit's editor component: a kind of editor widget, and whether it lies under (0 or less) or over the text.
package elnovia.ui.components.editor

class EditorWidgetType(val zIndex: Int)
