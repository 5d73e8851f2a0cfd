package fleet.ssh.frontend

import androidx.compose.ui.Modifier
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import fleet.supervisor.api.ShipHostRenderer
import fleet.supervisor.api.ShipHostRendererBuilder
import fleet.util.UID

/** The SSH connector's form of a new connection: [SshNewConnection]. */
internal object NewConnectionRenderer : (ElnoviaContext, Modifier, ClosureContext.(UID, SshHostParams) -> Unit) -> Unit {
  override fun invoke(context: ElnoviaContext, modifier: Modifier, success: ClosureContext.(UID, SshHostParams) -> Unit) =
    sshNewConnectionRef(context, modifier, success)
}

/** The SSH connector's form that edits a connection: [SshEditConnection]. */
internal object EditConnectionRenderer : (ElnoviaContext, SshHostParams, Modifier, (ClosureContext, SshHostParams) -> Unit) -> Unit {
  override fun invoke(context: ElnoviaContext, hostParams: SshHostParams, modifier: Modifier, success: (ClosureContext, SshHostParams) -> Unit) =
    sshEditConnectionRef(context, hostParams, modifier, success)
}

/** How the SSH connector names its hosts: [sshHostRendererConfig]. */
internal object HostRenderer : (ShipHostRendererBuilder<UID, SshHostParams>) -> ShipHostRenderer {
  override fun invoke(builder: ShipHostRendererBuilder<UID, SshHostParams>): ShipHostRenderer = sshHostRendererConfig(builder)
}
