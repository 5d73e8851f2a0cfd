// Stand-in for the host's frontend layout: the id under which views of one thing share their layout.
package fleet.frontend.layout

data class SharedLayoutId(val id: String)
