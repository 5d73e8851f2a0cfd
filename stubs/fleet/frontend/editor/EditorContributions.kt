// Stand-in for the host's frontend editor: contributing an auto-import widget, and work run for each editor that becomes visible.
package fleet.frontend.editor

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach

fun ContributionScope.autoImportWidget(widget: AutoImportWidget) = contribute("autoImportWidget", widget::class.simpleName ?: "widget", widget)

/** Runs [f] for each editor laid out in a window (kind "worker"), while it stays. */
fun ContributionScope.editorLayoutVisibleFollower(f: suspend (EditorLayoutEntity) -> Unit) =
  worker("editor layout visible follower") { EditorLayoutEntity.each().launchOnEach { f(it) } }
