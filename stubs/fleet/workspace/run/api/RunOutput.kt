// Stand-in for the host's run API: a started run: its node in the run tree and its process.
package fleet.workspace.run.api

import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.RunNodeEntity

data class RunOutput(val runNodeEntity: RunNodeEntity, val execApiProcess: ExecApiProcess)
