// Stand-in for the host's terminal view: how an output is shown, here the commands it is cut to.
package fleet.frontend.run.impl.pty.view

data class PtyOutputRenderParams(val units: ExecutionUnitSet)
