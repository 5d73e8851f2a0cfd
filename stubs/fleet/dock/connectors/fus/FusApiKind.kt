// Stand-in for the host's usage statistics: which statistics service an event group is sent to.
package fleet.dock.connectors.fus

enum class FusApiKind {
  Main,
}
