// Stand-in for the host's code vision settings (fleet.frontend.code.daemon.codeVision.ui): whether hints show at all.
package fleet.frontend.code.daemon.codeVision.ui

/** The user's setting; on unless changed. */
var codeVisionEnabled: Boolean = true

fun isCodeVisionEnabled(): Boolean = codeVisionEnabled
