/*
 * Checks getGoVersion against a temporary SDK folder. Without bin/go it returns null. Once bin/go
 * is an executable shell script that prints a version line, it returns the text after "go
 * version".
 */
package fleet.go.common

import fleet.common.topology.Host
import fleet.frontend.localFileAddress
import fleet.frontend.localHostId
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class GoSdkUtilTest {
  @Test
  fun `getGoVersion runs the sdk's bin go and gives what follows go version, or null without one`() = runBlocking<Unit> {
    val host = Host.lookup(localHostId)!!
    val sdk = Files.createTempDirectory("go-sdk")
    assertNull(getGoVersion(host, localFileAddress(sdk.toFile()).path))

    val go = Files.createDirectories(sdk.resolve("bin")).resolve("go")
    Files.writeString(go, "#!/bin/sh\necho \"go version go1.21.0 linux/amd64\"\n")
    // Without the executable bit the script could not be run as go.
    go.toFile().setExecutable(true)
    assertEquals("go1.21.0 linux/amd64", getGoVersion(host, localFileAddress(sdk.toFile()).path))
  }
}
