// Stand-in for the host's frontend layout: the panel of a window that a tool view opens in.
package fleet.frontend.layout

enum class ToolPosition { LeftPanel, RightPanel, BottomPanel, MainPanel }
