// Stand-in for the host's settings: an addition to how one setting is described and stored.
package fleet.common.settings

interface SettingsSerializerPlugin
