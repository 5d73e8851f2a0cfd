// Stand-in for the host's smart mode: the states smart mode goes through.
package fleet.common.smartMode

enum class SmartModeState { OFF, STARTING, RUNNING, IDLE, STOPPING }
