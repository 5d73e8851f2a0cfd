// Stand-in for the host's run API: reading a run task (its payload, where it runs, whether it is debugged).
package fleet.common.run.api

import fleet.api.FileAddress
import fleet.protocol.run.RunTask
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import kotlinx.serialization.json.Json

/** Decodes task payloads, ignoring keys their class does not declare. */
val jsonIgnoreUnknownKeys: Lazy<Json> = lazy { Json { ignoreUnknownKeys = true } }

/** The meta key that marks a task run under the debugger. */
const val DEBUG_META_KEY: String = "debug"

/** Whether the task runs under the debugger. */
val RunTask.debug: Boolean get() = meta[DEBUG_META_KEY] == "true"

/** The project root folder the task runs in (the innermost one holding its working folder), or null. */
fun RunTask.projectDir(): FileAddress? = location(this)?.fileAddress

@JvmName("projectDirOf")
fun projectDir(runTask: RunTask): FileAddress? = runTask.projectDir()

/** The task's payload, decoded as [T]. */
inline fun <reified T> RunTask.configuration(): T = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(kotlinx.serialization.serializer<T>(), task)

/** The toolchain of [key] bound where the task runs (its project, else its working folder), or null. */
fun RunTask.getToolchainDescription(key: ToolchainKey): ToolchainDescription? = key.get(projectDir() ?: workingDir)

@JvmName("getToolchainDescriptionOf")
fun getToolchainDescription(runTask: RunTask, key: ToolchainKey): ToolchainDescription? = runTask.getToolchainDescription(key)
