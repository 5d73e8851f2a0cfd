/*
 * Tests enterprise settings parsing and the enterprise availability updater. The settings are
 * decoded from a JSON object, and malformed JSON fails to decode. availabilityOf creates a
 * configuration provider that holds a fixed result and an availability provider that starts as
 * NotProvisioned. It then runs that provider's updater until the state moves off its start value
 * and returns the new state.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.kernel.change
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.first
import kotlinx.serialization.decodeFromString
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class EnterpriseTest {
  @Test
  fun `the toolbox enterprise info file gives its settings, broken JSON none`() {
    val info = """{"jetbrains.tbe.auth": "/opt/toolbox", "jetbrains.tbe.trust": "/etc/tbe/machine.json", "extra": 1}"""
    // The "extra" key has no field in TbeSettings, so this decode only succeeds because json skips
    // unknown keys.
    assertEquals(TbeSettings("/opt/toolbox", "/etc/tbe/machine.json"), runCatching { json.decodeFromString<TbeSettings>(info) }.getOrNull())
    // The truncated object fails to decode, and runCatching turns that failure into null.
    assertNull(runCatching { json.decodeFromString<TbeSettings>("{\"jetbrains.tbe.auth\": ") }.getOrNull())
  }

  /** Runs the availability provider over a configuration provider that holds [configuration]. */
  private fun availabilityOf(configuration: AiServiceConfigurationResult?): AiEnterpriseAvailability = runBlocking {
    val configurationProvider = change {
      new(AiServiceConfigurationProviderEntity) { it[AiServiceConfigurationProviderEntity.Configuration] = MutableStateFlow(configuration) }
    }
    val provider = change {
      new(AiEnterpriseAvailabilityProviderEntity) {
        // NotProvisioned is the start value, and the wait below treats any other value as the
        // updater's answer.
        it[AiEnterpriseAvailabilityProviderEntity.Availability] = MutableStateFlow<AiEnterpriseAvailability>(AiEnterpriseAvailability.Fallback.NotProvisioned)
      }
    }
    val updater = launch { provider.runUpdater() }
    try {
      // The wait lasts at most 5 seconds. A timeout throws and fails the test.
      withTimeout(5000) { provider.availabilityState.first { it != AiEnterpriseAvailability.Fallback.NotProvisioned } }
    }
    finally {
      // The updater is cancelled before the two entities it reads are deleted.
      updater.cancel()
      change { provider.delete(); configurationProvider.delete() }
    }
  }

  @Test
  fun `a provisioned configuration with AI off makes it prohibited, none leaves it unknown`() {
    val server = TbeServerApi(TbaToken("t"), "https://tbe.example", "Acme")
    // The false in the configuration turns AI off, so the availability becomes Prohibited with the
    // name given as the server's third argument.
    val off = availabilityOf(AiServiceConfigurationResult.Success.Provisioned(AiServiceConfiguration("https://ai.example", false), server))
    assertEquals(AiEnterpriseAvailability.Disabled.Prohibited("Acme"), off)
    // A null configuration result gives UnknownToProvisioner.
    assertEquals(AiEnterpriseAvailability.Fallback.UnknownToProvisioner, availabilityOf(null))
  }
}
