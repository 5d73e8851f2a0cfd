package fleet.plugins.jcef.frontend.distribution

import fleet.kernel.plugins.ContributionScope

/** Finds the engine's distribution before the application starts it; none ships here. */
fun ContributionScope.registerCefApplicationDistributionInitializer() =
  contribute("initializer", "CefApplicationDistribution", null)
