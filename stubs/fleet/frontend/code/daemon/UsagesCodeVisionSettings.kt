// Stand-in for the host's code vision settings (fleet.frontend.code.daemon): whether usage counts show.
package fleet.frontend.code.daemon

/** The user's setting; on unless changed. */
var usagesCodeVisionEnabled: Boolean = true

fun isUsagesCodeVisionEnabled(): Boolean = usagesCodeVisionEnabled
