// Stand-in for the host's editor gutter: what gives the changed lines of a document, asked each time the gutter is drawn.
package fleet.frontend.ui.editor

fun interface LineStatusesProvider {
  fun lineStatuses(): List<LineStatus>
}
