package fleet.ai.frontend.api.internal

import elnovia.ui.events.HandlerScope

// Text changes are accepted without any reaction.
internal fun ignoreTextInput(
): HandlerScope.(String) -> Unit = {}
