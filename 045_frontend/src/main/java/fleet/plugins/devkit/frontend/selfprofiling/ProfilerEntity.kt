package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.profiling.core.idea.AsyncProfilerHandler
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.builtins.serializer

/** The running profiling session: the profiler, and the options it is stopped with. There is at most one. */
data class ProfilerEntity(override val eid: EID) : Entity {
  internal val profiler: AsyncProfilerHandler by profilerAttr
  val stopOptions: String by stopOptionsAttr

  companion object : EntityType<ProfilerEntity>(ProfilerEntity::class, ::ProfilerEntity) {
    // Not persisted: the profiler only lives in this process
    internal val profilerAttr = requiredTransient<AsyncProfilerHandler>("profiler")
    val stopOptionsAttr = requiredValue("stopOptions", String.serializer())

    val logger: KLogger by lazy { KLoggers.logger(ProfilerEntity::class) }
  }
}
