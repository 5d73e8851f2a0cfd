// Stand-in for the host's git features that the workspace index offers.
package fleet.git.common

object GitFeatureProvider
