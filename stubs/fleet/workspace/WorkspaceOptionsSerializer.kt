// Stand-in for the host's workspace server: how its options are written as JSON.
package fleet.workspace

import kotlinx.serialization.KSerializer

val WorkspaceOptionsSerializer: KSerializer<WorkspaceOptions> = WorkspaceOptions.serializer()
