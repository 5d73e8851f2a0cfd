// Stand-in for the host's frontend layout: a panel of a window; the main one holds the editor tab groups.
package fleet.frontend.layout

enum class WindowPanel {
  Main,
}
