// Stand-in for the host's document model: an anchor lives as long as its document does.
package fleet.common.document

import com.jetbrains.rhizomedb.exists

fun LocalAnchor.exists(): Boolean = document.exists()

fun LocalAnchor.takeIfExists(): LocalAnchor? = takeIf { it.exists() }
