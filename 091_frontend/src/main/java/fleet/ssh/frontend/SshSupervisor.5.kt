package fleet.ssh.frontend

import fleet.api.Platform
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.waitForNotNull
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import fleet.util.async.catching
import fleet.util.serialization.defaultJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import elnovia.ui.components.AlertDialogAction
import elnovia.ui.components.AlertDialogActionType

// Asks whether to keep or update the Fleet version running on the remote host for another workspace.
private suspend fun processOtherWorkspaceVersion(
    incompatible: Boolean,
    expired: Boolean,
): OtherWorkspaceAction {
    // Incompatible is checked before expired, though both produce the same title.
    val (title, message) = when {
        incompatible -> Pair(
            "Fleet update on the remote host is required",
            "Fleet running on the remote host is incompatible and should be updated to a different version to open this workspace."
        )
        expired -> Pair(
            "Fleet update on the remote host is required",
            "Fleet running on the remote host has expired and should be updated to a different version to open this workspace."
        )
        else -> Pair(
            "Fleet update on the remote host is available",
            "Fleet running on the remote host could be updated to a newer version."
        )
    }

    return buildList {
        // A required update drops the option to keep the current version, leaving only update or
        // cancel.
        if (incompatible || expired) {
            add(AlertDialogAction.Confirm("Update & Restart Remote", true))
        }
        else {
            add(AlertDialogAction.Confirm("Continue Using"))
            add(AlertDialogAction.Custom("Update & Restart Remote"))
        }
        add(AlertDialogAction.Cancel())
    }.let {
        // Suspends until some window has focus, so the dialog always has a window to attach to.
        val dialog = waitForNotNull { lastFocusedWindow() }
        when (fleet.frontend.layout.showAlertDialog(title, message, dialog, *it.toTypedArray()).type) {
            // Confirm is overloaded: it means UPDATE when an update is required and KEEP
            // otherwise, because the required case offers no "Continue Using" action.
            AlertDialogActionType.Confirm -> {
                when {
                    incompatible || expired -> OtherWorkspaceAction.UPDATE
                    else -> OtherWorkspaceAction.KEEP
                }
            }
            is AlertDialogActionType.Custom -> OtherWorkspaceAction.UPDATE
            else -> OtherWorkspaceAction.CANCEL
        }
    }
}

// Runs the command over a session obtained through retry, so a dropped session is re-established.
private suspend fun FleetSshConnection.reliableExecCommand(command: String): String? =
    retry { session ->
        execNonInteractiveCommand(session, command, true) { _, output -> output }
    }

internal suspend fun FleetSshConnection.getShips(
    platform: Platform,
    launcherRemotePathString: String,
): Result<JsonObject?> = catching {
    val remoteLauncherCommand = buildCommand(
        platform,
        listOf(quotePathArgument(platform, launcherRemotePathString), "dock", "ships")
    )
    val execResult = reliableExecCommand(remoteLauncherCommand)
    // Null or blank output yields a successful null rather than a parse error; non-JSON output or
    // a non-object root throws inside catching and becomes a failed Result.
    val response1 = execResult?.takeIf { text -> text.isNotBlank() }?.let { text ->
        defaultJson.parseToJsonElement(text).jsonObject
    }
    response1
}

private suspend fun FleetSshConnection.getEndpoint(
    platform: Platform,
    launcherRemotePathString: String,
    shipId: String,
): Result<ShipEndpoint?> {
    val remoteLauncherCommand = buildCommand(
        platform,
        listOf(quotePathArgument(platform, launcherRemotePathString), "dock", "endpoint", "--ship-id", shipId)
    )
    return catching {
        val execResult1 = reliableExecCommand(remoteLauncherCommand)
        // Empty output maps to a successful null; output that does not decode as ShipEndpoint
        // becomes a failed Result.
        val response: ShipEndpoint? = execResult1?.takeIf { text -> text.isNotBlank() }?.let { text ->
            defaultJson.decodeFromString(
                ShipEndpoint.serializer(),
                text
            )
        }
        response
    }
}
