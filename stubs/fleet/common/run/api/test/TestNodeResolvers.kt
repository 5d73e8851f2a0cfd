// Stand-in for the host's test runner API: contributing the resolvers for the test nodes of a run-task type.
package fleet.common.run.api.test

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

/** Contributes (kind "testNodeLocationResolver", named by the task type) the resolver for test nodes of runs of [type]. */
fun ContributionScope.testNodeLocationResolver(type: TaskType, resolver: () -> TestNodeLocationResolver) =
  contribute("testNodeLocationResolver", type.id, resolver)

/** Contributes (kind "testNodeRunTaskResolver", named by the task type) the resolver of run tasks for test nodes of runs of [type]. */
fun ContributionScope.testNodeRunTaskResolver(type: TaskType, resolver: () -> TestNodeRunTaskResolver) =
  contribute("testNodeRunTaskResolver", type.id, resolver)
