// Stand-in for the host's frontend layout: how and where a view is shown.
package fleet.frontend.layout

data class ShowOpts(val parentWindow: WindowEntity? = null)
