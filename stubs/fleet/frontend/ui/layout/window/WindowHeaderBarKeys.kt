// Stand-in for the host's window layout: the slots of the header bar that plug-ins fill.
package fleet.frontend.ui.layout.window

object WindowHeaderBarKeys {
  val profilingWidget = "profilingWidget"
  val actionLatencyWidget = "actionLatencyWidget"
  val statsWidget = "statsWidget"
}
