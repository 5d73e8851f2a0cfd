// Stand-in for the host's navigation: how a view or dialog is rendered (it has the focus or not).
package fleet.frontend.navigation

data class RenderOptions(val focused: Boolean = true)
