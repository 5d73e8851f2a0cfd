/*
 * Adapts a three-argument measuring function to Compose's MeasurePolicy. Measuring simply calls
 * that function with the receiver scope, the measurables and the constraints.
 */
package fleet.frontend.settings.layout

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class SettingsTabMeasurePolicy(private val function: Function3<MeasureScope, List<Measurable>, Constraints, MeasureResult>) : MeasurePolicy, FunctionAdapter {
  override fun getFunctionDelegate(): Function<*> = function

  override fun equals(other: Any?): Boolean {
    // Two instances are equal when both are MeasurePolicy function adapters with equal delegates,
    // and hashCode also uses the delegate. Policies wrapping the same function therefore compare
    // equal.
    if (other is MeasurePolicy && other is FunctionAdapter) return this.functionDelegate == other.functionDelegate
    return false
  }

  override fun hashCode(): Int = functionDelegate.hashCode()

  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult = function(this, measurables, constraints)
}
