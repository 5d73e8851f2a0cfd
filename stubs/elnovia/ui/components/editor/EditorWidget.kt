// Stand-in for the host UI toolkit's editor component: a widget laid out in an editor's viewport, and its type.
package elnovia.ui.components.editor

class EditorWidget(val widgetType: EditorWidgetType)
