// Stand-in for the host's entity database: an anchor, while the document it points into exists (this host keeps an
// anchor as a value with its document, not as an entity of its own).
package com.jetbrains.rhizomedb

import fleet.common.document.LocalAnchor

// Generic, so that where fleet.common.document's own takeIfExists is imported too, that one is chosen.
fun <A : LocalAnchor> A.takeIfExists(): A? = takeIf { it.document.exists() }
