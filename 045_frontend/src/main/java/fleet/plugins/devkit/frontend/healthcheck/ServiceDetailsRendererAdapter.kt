package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.Service

import kotlin.Function
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.FunctionAdapter

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal class ServiceDetailsRendererAdapter(
    private val function: Function4<ElnoviaContext, Service, TreeModel, HealthCheckTabEntity, Unit>
) : ServiceDetailsRenderer, FunctionAdapter {

    override fun ElnoviaContext.render(service: Service, tree: TreeModel, tab: HealthCheckTabEntity) {
        // The receiver context becomes the function's first argument.
        function.invoke(this, service, tree, tab)
    }

    override val functionDelegate: Function<*>
        get() = function

    /**
     * Adapters wrapping an equal function are equal, so re-wrapping one lambda compares equal;
     * hashCode agrees because it uses the same delegate.
     */
    override fun equals(other: Any?): Boolean =
        other is ServiceDetailsRenderer && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
