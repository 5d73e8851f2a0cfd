// Stand-in for the host's usage-statistics logging (fleet.common): the statistics service is not rebuilt, nothing is sent.
package fleet.common

import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.dock.connectors.fus.FieldValue

fun VarargEventId<*>.logVararg(vararg values: FieldValue) {}

fun <T> ReportEvent<T>.log(value: T) = add(value)
