/*
 * Adapts a four-argument function value into a ServiceDetailsRenderer, forwarding the context and
 * arguments unchanged. Through FunctionAdapter, equality and hashing follow the wrapped function,
 * so two adapters around equal functions compare equal.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.Service
import fleet.rpc.RemoteApi

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal class ServiceDetailsRendererAdapter<T : RemoteApi<*>>(
    private val function: Function4<ElnoviaContext, Service<T>, TreeModel<Any>, HealthCheckTabEntity, Unit>
) : ServiceDetailsRenderer<T>, FunctionAdapter {

    /**
     * The extension receiver becomes the function's first argument.
     */
    override fun ElnoviaContext.render(service: Service<T>, tree: TreeModel<Any>, tab: HealthCheckTabEntity) {
        function.invoke(this, service, tree, tab)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Accepts any renderer that is also a FunctionAdapter with an equal delegate, not only this
     * class.
     */
    override fun equals(other: Any?): Boolean =
        other is ServiceDetailsRenderer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    /**
     * Hashes the delegate so adapters that are equal also hash alike.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}

// Wraps a function value as a ServiceDetailsRenderer.
internal fun <T : RemoteApi<*>> serviceDetailsRenderer(
    function: ElnoviaContext.(Service<T>, TreeModel<Any>, HealthCheckTabEntity) -> Unit,
): ServiceDetailsRenderer<T> = ServiceDetailsRendererAdapter(function)
