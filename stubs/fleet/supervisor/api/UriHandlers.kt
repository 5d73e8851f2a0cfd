// Stand-in for the host's ship supervisor API: contributing the handler of the links of one supervisor (kind "uriHandler").
package fleet.supervisor.api

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.uriHandler(name: String, handler: UriHandler) = contribute("uriHandler", name, handler)
