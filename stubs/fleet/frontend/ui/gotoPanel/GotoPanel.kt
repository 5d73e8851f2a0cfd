// Stand-in for the host's goto panel: contributing a provider factory (kind "gotoProvider").
package fleet.frontend.ui.gotoPanel

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.gotoProviderFactory(id: GotoProviderFactory.ID, factory: GotoProviderFactory<*>) =
  contribute("gotoProvider", id.id, factory)
