// Stand-in for the host's usage statistics: contributing an event group (kind "eventLogGroup"); nothing is sent.
package fleet.common.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.eventLogGroup(group: () -> EventLogGroup, kind: FusApiKind) = group().let { contribute("eventLogGroup", it.id, it) }
