/*
 * Function value that maps each diff fragment to a markup interval.
 */
package fleet.ai.frontend.patcher

import fleet.diff.common.DiffFragment

internal
val FragmentToMarkupInterval = fun(it: DiffFragment) = it.toInterval()
