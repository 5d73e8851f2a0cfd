// Stand-in for the host UI toolkit's editor component: the highlighted runs an editor made of its lines (nothing is drawn here).
package elnovia.ui.components.editor

class EditorHighlightsCache(val textStylesCache: TextStylesCache, val editorContentCache: EditorContentCache)
