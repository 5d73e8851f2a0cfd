package fleet.ai.frontend.api.cloud

import fleet.ai.frontend.api.Result
import fleet.authentication.AuthenticationActionId
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class AiCloudAuthenticationStatusTest {
  @Test
  fun `with nobody signed in there is no authentication, and the configuration is an error that offers the log-in`() {
    assertEquals(AiCloudAuthenticationStatus.NoAuthentication, obtainAiCloudAuthenticationStatus())
    val error = assertIs<Result.Error<AiAuthenticationError>>(obtainGrazieCloudConfiguration()).error
    assertEquals(AuthenticationActionId.JBALogIn, error.fix?.trigger)
  }
}
