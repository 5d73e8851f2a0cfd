// Stand-in for the host's goto panel: contributing a search service (kind "searchApi"), named after its class.
package fleet.frontend.ui.gotoPanel

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.searchApi(api: SearchApi) = contribute("searchApi", api::class.simpleName ?: api.toString(), api)
