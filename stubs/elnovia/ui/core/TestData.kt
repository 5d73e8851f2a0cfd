// Stand-in for the host UI toolkit: an element's value handed to tests (kept on the modifier).
package elnovia.ui.core

import androidx.compose.ui.Modifier

fun <T> Modifier.testData(key: TestDataKey<T>, value: T): Modifier = then(key.id, value)

/** Hands [value] to tests under [key] from where the view is laid out. */
fun <T> elnovia.ElnoviaContext.testData(key: TestDataKey<T>, value: T) = layout("TestData", key.id)
