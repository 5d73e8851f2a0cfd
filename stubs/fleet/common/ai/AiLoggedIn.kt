// Stand-in for the host's AI sign-in state: the plug-in hands in its licence checks, and "logged in" asks them (no check handed in: not logged in).
package fleet.common.ai

import fleet.kernel.plugins.ContributionScope

private var licenseCheck: () -> Boolean = { false }

@Suppress("UNUSED_PARAMETER")
fun aiLoggedInStatus(scope: ContributionScope, isLicenseActive: () -> Boolean, isJetBrainsLicense: () -> Boolean) {
  licenseCheck = isLicenseActive
}

fun aiIsLoggedIn(): Boolean = licenseCheck()
