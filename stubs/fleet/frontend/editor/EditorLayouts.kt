// Stand-in for the host's frontend editor: the editors a view lays out (a file view opened for an editor lays out that one).
package fleet.frontend.editor

import fleet.frontend.navigation.ShownView

fun ShownView<*>.editorLayouts(): List<EditorLayoutEntity>? = (view.entity as? EditorLayoutEntity)?.let { listOf(it) }

/** The same, for [view]. */
@JvmName("editorLayoutsOf")
fun editorLayouts(view: ShownView<*>): List<EditorLayoutEntity>? = view.editorLayouts()
