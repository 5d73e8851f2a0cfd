// Stand-in for the host UI toolkit's editor component: a chunk of text an editor viewport shows, by where it starts.
package elnovia.ui.components.editor

class TextChunk(val start: Long)
