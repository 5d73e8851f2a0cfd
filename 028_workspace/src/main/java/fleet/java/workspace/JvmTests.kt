package fleet.java.workspace

import fleet.common.run.api.DebugSupportEntity
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType
import fleet.workspace.run.api.RunTaskPreprocessor

/** The type of the tasks that run a module's tests on the JVM (JpsTestRunTask). */
val JVM_TEST_TYPE: TaskType = TaskType("jps-test")

/** JVM test tasks are marked as tests and may be debugged. */
fun ContributionScope.createJvmTestExtensions() {
  new(JvmTestPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JVM_TEST_TYPE
  }
  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = JVM_TEST_TYPE
  }
}
