// Stand-in for the host UI toolkit's components: a small badge with a count, recorded with its text.
package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxScope

fun BoxScope.CounterBadge(text: String) = layout("Badge", text)
