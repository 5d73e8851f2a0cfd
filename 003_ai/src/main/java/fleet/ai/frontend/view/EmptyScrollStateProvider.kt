/*
 * Returns ScrollState.empty() on every call, as a provider function.
 */
package fleet.ai.frontend.view

import elnovia.ui.core.ScrollState

private object EmptyScrollStateProvider : () -> ScrollState {
  override fun invoke(): ScrollState {
    return ScrollState.empty()
  }
}
