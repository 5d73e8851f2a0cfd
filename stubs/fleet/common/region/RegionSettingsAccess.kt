// Stand-in for the host's region settings: finding them from a coroutine context (the context's, else the frontend's).
package fleet.common.region

import kotlin.coroutines.CoroutineContext

fun getRegionSettings(context: CoroutineContext): RegionSettings = context[RegionSettings] ?: RegionSettings.local

@JvmName("regionSettingsOf")
fun CoroutineContext.getRegionSettings(): RegionSettings = getRegionSettings(this)

val CoroutineContext.regionSettings: RegionSettings
  @JvmName("regionSettingsOfContext") get() = getRegionSettings(this)
