// Stand-in for the workspace's settings: a setting of the workspace's host (its default until set).
package fleet.workspace.settings

import fleet.common.settings.SettingsKey
import fleet.common.settings.queryHostSettings
import fleet.frontend.localHostId

fun <T> queryWorkspaceHostSettings(key: SettingsKey<T>): T = queryHostSettings(localHostId, key)
