// Stand-in for the host's topology: the features a plug-in offers to the workspace index, kept as a contribution.
package fleet.common.topology

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.indexContract(provider: Any) = contribute("index contract", provider::class.simpleName ?: provider.toString(), provider)
