package fleet.plugins.javascript.common

import fleet.common.run.api.test.testNodeLocationResolver
import fleet.common.run.api.test.testNodeRunTaskResolver
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.VitestTask
import fleet.kernel.plugins.ContributionScope

/**
 * Jest, Mocha and Vitest share one location resolver, but each needs its own run-task resolver
 * because each decodes and re-encodes its own task type.
 */
fun ContributionScope.createTestNodeResolvers() {
  testNodeLocationResolver(JestTask.LEGACY_TYPE) {
    JsTestNodeLocationResolver
  }
  testNodeLocationResolver(MochaTask.LEGACY_TYPE) {
    JsTestNodeLocationResolver
  }
  testNodeLocationResolver(VitestTask.LEGACY_TYPE) {
    JsTestNodeLocationResolver
  }
  testNodeRunTaskResolver(JestTask.LEGACY_TYPE) {
    JestTestNodeRunTaskResolver
  }
  testNodeRunTaskResolver(VitestTask.LEGACY_TYPE) {
    VitestNodeRunTaskResolver
  }
  testNodeRunTaskResolver(MochaTask.LEGACY_TYPE) {
    MochaTestNodeRunTaskResolver
  }
}
