// Stand-in for the host UI toolkit's editor component: what an editor keeps of its drawn content between frames (nothing is drawn here).
package elnovia.ui.components.editor

class EditorContentCache
