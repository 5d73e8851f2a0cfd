// Stand-in for the host's navigation: the id of the terminal's view type (contributed by the host's terminal, which this build does not have).
package fleet.navigation.common.api

val terminalViewTypeId: ViewTypeId<TerminalLocation> = ViewTypeId("terminal")
