/*
 * Wraps a three-argument Kotlin function as a Compose MeasurePolicy and passes each measure call
 * to it, with the MeasureScope receiver as the first argument. Equality and hashing go through the
 * wrapped function, so two adapters around the same function compare equal.
 */
package fleet.ai.frontend.editor

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import kotlin.Function
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionAdapter

internal class MeasurePolicyAdapter(
  private val function: Function3<MeasureScope, List<Measurable>, Constraints, MeasureResult>
) : MeasurePolicy, FunctionAdapter {
  override fun MeasureScope.measure(
    measurables: List<Measurable>,
    constraints: Constraints
  ): MeasureResult {
    return function.invoke(this, measurables, constraints)
  }

  override fun getFunctionDelegate(): Function<*> = function

  override fun equals(other: Any?): Boolean {
    // Any MeasurePolicy that is also a FunctionAdapter can compare equal, not only this class,
    // provided its delegate equals this one's.
    if (other !is MeasurePolicy) return false
    if (other !is FunctionAdapter) return false
    return getFunctionDelegate() == other.getFunctionDelegate()
  }

  override fun hashCode(): Int {
    return getFunctionDelegate().hashCode()
  }
}
