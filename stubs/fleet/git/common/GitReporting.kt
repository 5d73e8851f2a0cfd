// Stand-in for the host's git usage reports: registering them, kept as a contribution.
package fleet.git.common

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerGitReports() = contribute("reports", "git", GitReports)
