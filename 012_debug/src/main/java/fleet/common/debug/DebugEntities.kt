/*
 * Creates and reads the shared database entities that mirror a debugger's state: sessions,
 * suspensions, stacks, frames, variables, watches and breakpoints. Public `ChangeScope` creators
 * wrap their work in `shared {}` and hand off to `SharedChangeScope` builders, so every entity is
 * written in the shared scope. The three session creators each build a different parent wrapper
 * and then call one common builder. Read-side properties find children by reverse attribute lookup
 * and sort them by `index`. Breakpoint data is kept as JSON produced by `BreakpointsJson`.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.requireChangeScope

import fleet.api.FileAddress
import fleet.api.codeinsight.ProtocolIcon
import fleet.common.workspaceDbStorageKey
import fleet.common.debug.v2.AdhocDebugSessionEntity
import fleet.common.debug.v2.DebugSessionParentEntity
import fleet.common.debug.v2.LaunchStepEntityWrapper
import fleet.common.debug.v2.RunNodeEntityWrapper
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainer
import fleet.common.document.SharedAnchor
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.fs.projectServices
import fleet.common.run.api.requestEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.root
import fleet.common.run.api.location
import fleet.common.run.api.v2.CommonRunContextKeys
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettings
import fleet.common.topology.Service
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.kernel.withKey
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugExpressionId
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackFrame
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableUpdate
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.FleetBreakpoint
import fleet.util.UID
import fleet.util.enumSetOf

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Only moves a live entity from NotFetched to Fetching; entities already Fetching or Fetched, or
 * deleted ones, are left alone. It records the request in the sync-state attribute and does not
 * contact a backend itself.
 */
fun DebugEntity.fetchChildren() {
  if (exists() && childrenSyncState == ChildrenSyncState.NotFetched) {
    requireChangeScope {
      this@fetchChildren[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetching
    }
  }
}

/**
 * Wraps the launch step in a `LaunchStepEntityWrapper` so the session gets a
 * `DebugSessionParentEntity` parent. By default the project root is derived from the launch step's
 * task context, the title comes from the task presentation and the session id is random.
 */
fun ChangeScope.createDebugSessionEntity(
  platform: DebuggerId,
  parameters: JsonElement,
  launchStepEntity: LaunchStepEntity<*>,
  projectRoot: SharedProjectRootEntity? = launchStepEntity.deriveProjectRoot(platform),
  title: String = launchStepEntity.taskPresentation.title,
  debugSessionId: DebugSessionId = DebugSessionId(UID.random()),
  isRepl: Boolean = false,
): DebugSessionEntity = shared {
  val entity = LaunchStepEntityWrapper.new {
    it[LaunchStepEntityWrapper.LaunchStepEntityAttr] = launchStepEntity
  }
  createDebugSessionEntity(
    platform = platform,
    parameters = parameters,
    parent = entity,
    title = title,
    projectRoot = projectRoot,
    debugSessionId = debugSessionId,
    isRepl = isRepl,
  )
}

/**
 * Ad hoc sessions have no launch step or run node, so nothing is derived. The project root
 * defaults to null, and the icon is stored on the `AdhocDebugSessionEntity` parent.
 */
fun ChangeScope.createAdhocDebugSessionEntity(
  platform: DebuggerId,
  parameters: JsonElement,
  icon: ProtocolIcon,
  projectRoot: SharedProjectRootEntity? = null,
  title: String,
  debugSessionId: DebugSessionId = DebugSessionId(UID.random()),
  isRepl: Boolean = false,
): DebugSessionEntity = shared {
  val entity = AdhocDebugSessionEntity.new {
    it[AdhocDebugSessionEntity.IconAttr] = icon
  }
  createDebugSessionEntity(
    platform = platform,
    parameters = parameters,
    parent = entity,
    title = title,
    projectRoot = projectRoot,
    debugSessionId = debugSessionId,
    isRepl = isRepl,
  )
}

/**
 * Returns null when the launch context has no entry for this task, or when the entry has neither a
 * project root key nor a task root key.
 */
private fun LaunchStepEntity<*>.deriveProjectRoot(debuggerId: DebuggerId): SharedProjectRootEntity? {
  val taskContext = launchEntity.context.runTasksContext[taskIdentifier] ?: return null
  // An explicit project root in the task context takes precedence over one looked up from the task root
  val maybeProjectRoot = taskContext[CommonRunContextKeys.projectRootKey]
  if (maybeProjectRoot != null) return maybeProjectRoot
  val taskRoot = taskContext[CommonRunContextKeys.taskRootKey] ?: return null
  // When only a task root is given, the first root in `findProjectRoots` order that a backend
  // supports for this debugger wins. For example, roots [A, B] where only B lists the debugger
  // give B; if neither lists it, the result is null.
  return findProjectRoots(taskRoot).firstOrNull { it.supports(debuggerId) }
}

/**
 * Same as the launch-step variant, but the parent is a `RunNodeEntityWrapper`, and the title and
 * project root come from the run node.
 */
fun ChangeScope.createDebugSessionEntity(
  platform: DebuggerId,
  parameters: JsonElement,
  runNodeEntity: RunNodeEntity,
  projectRoot: SharedProjectRootEntity? = runNodeEntity.deriveProjectRoot(platform),
  title: String = runNodeEntity.title,
  debugSessionId: DebugSessionId = DebugSessionId(UID.random()),
  isRepl: Boolean = false,
): DebugSessionEntity = shared {
  val entity = RunNodeEntityWrapper.new {
    it[RunNodeEntityWrapper.runNodeEntityAttr] = runNodeEntity
  }
  createDebugSessionEntity(
    platform = platform,
    parameters = parameters,
    parent = entity,
    title = title,
    projectRoot = projectRoot,
    debugSessionId = debugSessionId,
    isRepl = isRepl,
  )
}

/**
 * Unlike the launch-step lookup, this checks only the single location of the root run task. If
 * that root does not support the debugger, the result is null rather than another root.
 */
private fun RunNodeEntity.deriveProjectRoot(debuggerId: DebuggerId): SharedProjectRootEntity? {
  val runTaskEntity = requestEntity(this.root)
  val runTask = runTaskEntity?.runTask ?: return null
  val sharedProjectRootEntity = location(runTask) ?: return null
  if (!sharedProjectRootEntity.supports(debuggerId)) return null
  return sharedProjectRootEntity
}

/**
 * A root supports a debugger if any `DebugBackendApi` service for it lists the id. A service whose
 * supported list is null counts as not supporting it.
 */
private fun SharedProjectRootEntity.supports(debuggerId: DebuggerId): Boolean =
  projectServices(DebugBackendApi, this).any { service -> service.supportedDebuggers?.contains(debuggerId) == true }

/**
 * Common builder for all three session creators. Every new session starts as NotFetched, so its
 * children load only after `fetchChildren`.
 */
private fun SharedChangeScope.createDebugSessionEntity(
  platform: DebuggerId,
  parent: DebugSessionParentEntity,
  parameters: JsonElement,
  projectRoot: SharedProjectRootEntity?,
  title: String,
  debugSessionId: DebugSessionId,
  isRepl: Boolean,
): DebugSessionEntity = DebugSessionEntity.new {
  it[DebugSessionEntity.parentAttr] = parent
  it[DebugSessionEntity.TitleAttr] = title
  it[DebugSessionEntity.DebuggerIdAttr] = platform
  it[DebugSessionEntity.ParametersAttr] = parameters
  it[DebugSessionEntity.DebugSessionIdAttr] = debugSessionId
  it[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.NotFetched
  it[DebugSessionEntity.IsReplAttr] = isRepl
  it[DebugSessionEntity.ProjectRootAttr] = projectRoot
}

/**
 * Reverse lookup on the session id attribute. Returns null when no session entity carries this id.
 */
val DebugSessionId.debugSessionEntity: DebugSessionEntity?
  get() = entity(DebugSessionEntity.DebugSessionIdAttr, this)

/**
 * Returns the suspension whose session attribute points to this session, or null when none does.
 */
val DebugSessionEntity.suspension: DebugSuspensionEntity?
  get() = entity(DebugSuspensionEntity.SessionAttr, this)

/**
 * Empty while the session has no suspension entity.
 */
val DebugSessionEntity.stacks: List<DebugStackEntity>
  get() = suspension?.stacks ?: emptyList()

/**
 * The reverse lookup gives no order, so stacks are sorted by their stored index.
 */
val DebugSuspensionEntity.stacks: List<DebugStackEntity>
  get() = entities(DebugStackEntity.SuspensionAttr, this)
    .sortedBy { it.index }

/**
 * A suspension starts in Fetching rather than NotFetched, so its stacks count as being loaded from
 * creation. The backend service's provider is stored with it.
 */
fun ChangeScope.DebugSuspensionEntity(
  event: DebugSessionState.Suspended,
  debugSessionEntity: DebugSessionEntity,
  backend: Service<DebugBackendApi>,
): DebugSuspensionEntity = shared {
  DebugSuspensionEntity.new {
    it[DebugSuspensionEntity.SuspensionIdAttr] = event.suspensionId
    it[DebugSuspensionEntity.BreakpointIdAttr] = event.breakpointId
    it[DebugSuspensionEntity.SessionAttr] = debugSessionEntity
    it[DebugSuspensionEntity.BackendAttr] = backend.provider
    it[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetching
  }
}

/**
 * Only the first stack starts as Fetching; the others wait for `fetchChildren`. For example,
 * indexes 0, 1, 2 give Fetching, NotFetched, NotFetched.
 */
fun ChangeScope.DebugStackEntity(
  suspension: DebugSuspensionEntity,
  idx: Int,
  debugStack: DebugStack,
): DebugStackEntity = shared {
  DebugStackEntity.new {
    it[DebugStackEntity.SuspensionAttr] = suspension
    it[DebugValueEntity.indexAttr] = idx
    it[DebugStackEntity.PresentationAttr] = debugStack.presentation
    it[DebugEntity.childrenSyncStateAttr] = if (idx == 0) ChildrenSyncState.Fetching else ChildrenSyncState.NotFetched
    it[DebugStackEntity.DebugStackIdAttr] = debugStack.id
  }
}

val DebugStackEntity.frames: List<DebugStackFrameEntity>
  get() = entities(DebugStackFrameEntity.stackAttr, this)
    .sortedBy { it.index }

/**
 * Same rule as for stacks: frame 0 starts Fetching and deeper frames start NotFetched. The frame
 * also records whether it can be dropped.
 */
fun ChangeScope.DebugStackFrameEntity(
  idx: Int,
  debugStackFrame: DebugStackFrame,
  stack: DebugStackEntity,
): DebugStackFrameEntity = shared {
  DebugStackFrameEntity.new {
    it[DebugValueEntity.indexAttr] = idx
    it[DebugStackFrameEntity.stackAttr] = stack
    it[DebugStackFrameEntity.positionAttr] = debugStackFrame.position
    it[DebugStackFrameEntity.presentationAttr] = debugStackFrame.presentation
    it[DebugEntity.childrenSyncStateAttr] = if (idx == 0) ChildrenSyncState.Fetching else ChildrenSyncState.NotFetched
    it[DebugStackFrameEntity.debugStackFrameIdAttr] = debugStackFrame.id
    it[DebugStackFrameEntity.canBeDroppedAttr] = debugStackFrame.canBeDropped
  }
}

val DebugStackFrameEntity.watches: Set<BoundDebugWatchEntity>
  get() = entities(BoundDebugWatchEntity.frameAttr, this)

/**
 * Keeps only top-level variables, those whose parent is null. Nested ones are reached through
 * `children`, and the list is sorted by index.
 */
val DebugStackFrameEntity.variables: List<DebugVariableEntity>
  get() = entities(DebugVariableEntity.frameAttr, this)
    .filter { it.parent == null }
    .sortedBy { it.index }

/**
 * The order is one above the highest existing watch order, or 1 when there are no watches;
 * existing orders 3 and 7 give 8. A new watch starts with an empty expression and a random
 * expression id.
 */
fun SharedChangeScope.DebugWatchEntity(backend: Service<DebugBackendApi>, debuggerId: DebuggerId): DebugWatchEntity {
  val maxOrder = all(DebugWatchEntity.OrderAttr).maxOfOrNull { it.second } ?: 0L
  return DebugWatchEntity.new {
    it[DebugWatchEntity.ExpressionAttr] = ""
    it[DebugWatchEntity.BackendAttr] = backend.provider
    it[DebugWatchEntity.DebuggerIdAttr] = debuggerId
    it[DebugWatchEntity.ExpressionIdAttr] = DebugExpressionId(UID.random())
    it[DebugWatchEntity.OrderAttr] = maxOrder + 1
  }
}

/**
 * The bound entity is created under a key derived from the watch's uid and links the watch to one
 * stack frame. It starts NotFetched.
 */
fun SharedChangeScope.BoundDebugWatchEntity(debugWatchEntity: DebugWatchEntity, stackFrame: DebugStackFrameEntity): BoundDebugWatchEntity =
  withKey(debugWatchEntity.deprecatedUid()) {
    BoundDebugWatchEntity.new {
      it[BoundDebugWatchEntity.debugWatchEntityAttr] = debugWatchEntity
      it[BoundDebugWatchEntity.frameAttr] = stackFrame
      it[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.NotFetched
    }
  }

/**
 * Inside `shared` the receiver is a `SharedChangeScope`, so this call resolves to the private
 * overload below rather than calling itself again.
 */
fun ChangeScope.DebugVariableUpdateEntity(update: DebugVariableUpdate, suspensionEntity: DebugSuspensionEntity): DebugVariableUpdateEntity =
  shared {
    DebugVariableUpdateEntity(update, suspensionEntity)
  }

private fun SharedChangeScope.DebugVariableUpdateEntity(update: DebugVariableUpdate, suspensionEntity: DebugSuspensionEntity): DebugVariableUpdateEntity =
  DebugVariableUpdateEntity.new {
    it[DebugVariableUpdateEntity.debugVariableIdAttr] = update.debugVariableId
    it[DebugVariableUpdateEntity.updateNumberAttr] = update.updateNumber
    it[DebugVariableUpdateEntity.presentationAttr] = update.presentation
    it[DebugVariableUpdateEntity.actionAttr] = update.action
    it[DebugVariableUpdateEntity.suspensionAttr] = suspensionEntity
  }

/**
 * Takes the index from `variable.idx` and hands off to the `SharedChangeScope` overload inside
 * `shared`.
 */
fun ChangeScope.DebugVariableEntity(
  frame: DebugStackFrameEntity,
  variable: DebugVariable,
  parent: DebugEntity? = null): DebugVariableEntity = shared {
  DebugVariableEntity(variable.idx, frame, variable, parent)
}

/**
 * The entity is created under the variable's id as key. Variables without children start as
 * Fetched, so `fetchChildren` never requests children for leaf values.
 */
fun SharedChangeScope.DebugVariableEntity(
  idx: Int,
  frame: DebugStackFrameEntity,
  variable: DebugVariable,
  parent: DebugEntity? = null
): DebugVariableEntity {

  return withKey(variable.id) {
    DebugVariableEntity.new {
      it[DebugValueEntity.indexAttr] = idx
      it[DebugVariableEntity.frameAttr] = frame
      it[DebugVariableEntity.parentAttr] = parent
      it[DebugVariableEntity.actionAttr] = variable.action
      it[DebugVariableEntity.presentationAttr] = variable.presentation
      it[DebugEntity.childrenSyncStateAttr] =
        if (variable.presentation.hasChildren) ChildrenSyncState.NotFetched else ChildrenSyncState.Fetched
      it[DebugVariableEntity.debugVariableIdAttr] = variable.id
      it[DebugVariableEntity.evaluationElapsedTimeAttr] = variable.elapsedTimeMs
    }
  }
}

/**
 * Children are variables whose parent attribute points to this one, sorted by index.
 */
val DebugVariableEntity.children: List<DebugVariableEntity>
  get() = entities(DebugVariableEntity.parentAttr, this)
    .sortedBy { it.index }

/**
 * Each breakpoint gets a random key and starts unregistered. It is the only entity in this file
 * given a `Durable` storage key, the workspace storage key.
 */
fun SharedChangeScope.DebugBreakpointEntity(breakpoint: FleetBreakpoint, address: FileAddress? = null): DebugBreakpointEntity =
  withKey("breakpoint_${UID.random()}") {
    DebugBreakpointEntity.new {
      it[DebugBreakpointEntity.DebugBreakpointAttr] = breakpoint.wrap()
      it[DebugBreakpointEntity.BreakpointIdAttr] = breakpoint.id
      it[DebugBreakpointEntity.RegisteredAttr] = false
      it[DebugBreakpointEntity.AddressAttr] = address
      it[Durable.storageKeyAttr] = workspaceDbStorageKey
    }
  }

/**
 * Stores a `DocumentRetainer` next to the document, so the anchored document is held for as long
 * as this anchor entity exists.
 */
fun SharedChangeScope.DebugBreakpointAnchorEntity(
  document: DocumentEntity,
  offsetAnchor: SharedAnchor,
  breakpointEntity: DebugBreakpointEntity
): DebugBreakpointAnchorEntity {
  return DebugBreakpointAnchorEntity.new {
    it[DebugBreakpointAnchorEntity.DocumentAttr] = document
    it[DebugBreakpointAnchorEntity.DocumentRetainerAttr] = DocumentRetainer(document)
    it[DebugBreakpointAnchorEntity.DebugBreakpointEntityAttr] = breakpointEntity
    it[DebugBreakpointAnchorEntity.OffsetAnchorAttr] = offsetAnchor
  }
}

/**
 * Null when no anchor entity references this breakpoint.
 */
val DebugBreakpointEntity.anchorEntity: DebugBreakpointAnchorEntity?
  get() = entity(DebugBreakpointAnchorEntity.DebugBreakpointEntityAttr, this)

/**
 * Null when no `SupportedDebuggers` entity exists for the provider or its list attribute is unset;
 * `supports` then treats the service as not matching.
 */
val Service<DebugBackendApi>.supportedDebuggers: List<DebuggerId>?
  get() = entity(SupportedDebuggers.serviceProviderAttr, provider)?.getOptional(SupportedDebuggers.supportedDebuggersAttr)

/**
 * Serializes the breakpoint with `BreakpointsJson`, so defaults and nulls are written as explicit
 * JSON fields.
 */
fun FleetBreakpoint.wrap(): BreakpointData {
  return BreakpointData(BreakpointsJson.encodeToJsonElement(FleetBreakpoint.serializer(), this))
}

/**
 * Applies `f` to the stored breakpoint inside `shared`. When the copy yields null, the entity is
 * left unchanged; if `f` changed the breakpoint id, `check` throws and nothing is written.
 */
fun ChangeScope.updateBreakpointData(
  breakpointEntity: DebugBreakpointEntity, f: (FleetBreakpoint) -> FleetBreakpoint,
) {
  shared {
    val data = breakpointEntity.debugBreakpoint.copy(f = f)
    if (data != null) {
      check(breakpointEntity.breakpointId == data.id) { "Breakpoint id should be the same for entity and breakpoint data" }
      breakpointEntity[DebugBreakpointEntity.DebugBreakpointAttr] = data
    }
  }
}

/**
 * Writes default values and explicit nulls so every field of a breakpoint appears in the stored
 * JSON. The instance is created on first use.
 */
@OptIn(ExperimentalSerializationApi::class)
internal val BreakpointsJson by lazy {
  Json {
    encodeDefaults = true
    explicitNulls = true
  }
}

/**
 * Reads the dumb-aware debug setting for this root's file address, falling back to the key's
 * default of true.
 */
fun SharedProjectRootEntity.isDumbAwareDebugEnabled(): Boolean {
  return querySettings(dumbAwareDebugSettingsKey, fileAddress)
}

/**
 * Not transient, and it can be set at project, host or local level.
 */
private val dumbAwareDebugSettingsKey = SettingsKey(
  "debug.dumbAware",
  default = true,
  serializer = Boolean.serializer(),
  transient = false,
  locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST, SettingsLocation.LOCAL)
)
