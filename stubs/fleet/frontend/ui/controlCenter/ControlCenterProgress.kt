// Stand-in for the host's control centre: how far a part of the application got with starting.
package fleet.frontend.ui.controlCenter

enum class ControlCenterProgress { Off, InProgress, Finished }
