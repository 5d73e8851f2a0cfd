package fleet.git.workspace

import fleet.git.protocol.GitLockApi
import fleet.kernel.plugins.PluginScope

/**
 * The workspace's lock on git repositories, served for the lifetime of the plugin's scope.
 */
internal class GitLockApiImpl(val pluginScope: PluginScope) : GitLockApi
