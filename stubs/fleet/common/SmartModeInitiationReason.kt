// Stand-in for the host's workspace: why smart mode was started.
package fleet.common

enum class SmartModeInitiationReason { ManuallyEnabled, Automatically }
