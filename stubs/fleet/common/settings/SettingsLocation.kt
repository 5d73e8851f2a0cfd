// Stand-in for the host's settings: the kinds of place a setting may be stored in.
package fleet.common.settings

enum class SettingsLocation { LOCAL, PROJECT, HOST }
