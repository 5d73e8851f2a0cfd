package fleet.plugins.jcef.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

/** Starts the embedded browser engine for the application; none is here, so each load fails. */
fun ContributionScope.registerCefApplicationInitializer(pluginScope: PluginScope) =
  contribute("initializer", "CefApplication", null)

/** The tab components that show a browser. */
fun ContributionScope.registerJcefTabComponents() = contribute("tabComponent", "Browser", JcefBrowserEntity)

/** The browser's developer tools, in a tab. */
fun ContributionScope.registerDeveloperToolsTab(pluginScope: PluginScope) = contribute("tabComponent", "Developer Tools", null)
