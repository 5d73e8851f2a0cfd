// Stand-in for the host UI toolkit's fork of compose: the element that a BringIntoViewRequester brings into view.
package androidx.compose.foundation.relocation

import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.Modifier

fun Modifier.bringIntoViewRequester(requester: BringIntoViewRequester): Modifier = then("bringIntoViewRequester", requester)

/** The requester of the scrolled container around; each view has its own. */
val LocalBringIntoViewRequester: CompositionLocal<BringIntoViewRequester> = CompositionLocal { BringIntoViewRequester() }
