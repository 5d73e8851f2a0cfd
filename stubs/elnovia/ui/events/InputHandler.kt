// Stand-in for the host UI toolkit's events: what an element does with the keys typed while it has the focus.
@file:OptIn(kotlin.experimental.ExperimentalTypeInference::class)

package elnovia.ui.events

import androidx.compose.ui.Modifier

/** [handler] answers whether it took the key. */
@OverloadResolutionByLambdaReturnType
fun Modifier.inputHandler(handler: (InputEvent) -> Boolean): Modifier = then("inputHandler", handler)

/** [handler] answers whether the key goes on to the next handler. */
@OverloadResolutionByLambdaReturnType
@JvmName("inputHandlerPropagate")
fun Modifier.inputHandler(handler: (InputEvent) -> elnovia.model.Propagate): Modifier =
  then("inputHandler", { event: InputEvent -> handler(event) == elnovia.model.Propagate.STOP })
