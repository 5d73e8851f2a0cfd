/*
 * Three tests that each write an ssh config under a temp home and build FleetSshConfigParser on
 * it, running in the test's coroutine scope. The first checks which hosts are listed and in what
 * order, how one host resolves %h, %r, %p and $HOME, the notification raised for a missing
 * include, and that an edited include is read again. The second checks that a Match block is
 * skipped, that quoted paths stay whole and how ProxyCommand and key=value lines are handled. The
 * third checks that a wildcard Include reads its files in lexical order.
 */
package fleet.ssh.frontend.mina

import fleet.common.topology.Host
import fleet.common.topology.LocalFilesystem
import fleet.frontend.localHost
import fleet.frontend.localHostId
import fleet.frontend.notifications.NotificationEntity
import java.nio.file.Files
import java.nio.file.attribute.FileTime
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.apache.sshd.common.util.OsUtils

class FleetSshConfigParserTest {
  @Test
  fun `the config gives its concrete hosts, resolves one host and reports a missing include`() = runBlocking {
    // Registers the local host only when none is registered yet.
    if (localHost() == null) Host.register(Host(localHostId, LocalFilesystem, "localhost"))
    val home = Files.createTempDirectory("ssh-home")
    Files.createDirectories(home.resolve(".ssh"))
    Files.writeString(home.resolve(".ssh/extra.conf"), "Host e\n  HostName e.example.com\n")
    Files.writeString(home.resolve(".ssh/config"), """
      Include extra.conf missing.conf
      Host a
        HostName %h.example.com
        IdentityFile ~/.ssh/id_%r_%p
        IdentityAgent ${'$'}HOME
      Host *.corp
        User x
      Host b c
        HostName bc
      Host !d
        Port 23
      """.trimIndent())
    // Written long ago, so an unchanged main config is not read again.
    Files.setLastModifiedTime(home.resolve(".ssh/config"), FileTime.fromMillis(System.currentTimeMillis() - 3_600_000))
    val parser = FleetSshConfigParser(false, false, home, this)

    // e comes first because the Include line comes before Host a; *.corp, !d and the two-name line
    // b c give no entries.
    assertEquals(listOf("e", "a"), parser.getLatestEntries().map { it.host })

    // With port 0 and a null user, a takes the current OS user and port 22, so ~/.ssh/id_%r_%p
    // becomes id_<user>_22 under the temp home.
    val a = parser.resolveEffectiveHost("a", 0, null)!!
    val user = OsUtils.getCurrentUser()
    assertEquals("a.example.com", a.hostName)
    assertEquals(user, a.username)
    assertEquals(22, a.port)
    assertEquals(listOf(home.resolve(".ssh/id_${user}_22").toString()), a.identities.toList())
    // $HOME is taken from the process environment, not from the temp home given to the parser.
    assertEquals(System.getenv("HOME"), a.identityAgent)

    // The notification is posted in the background, so this polls every 10 ms for up to 5 seconds.
    withTimeout(5000) { while (NotificationEntity.all().none { it.title == "SSH config parsing error" }) delay(10) }
    // Only missing.conf is reported; extra.conf exists.
    assertEquals(setOf("File `${home.resolve(".ssh/missing.conf")}` does not exist."), NotificationEntity.all().filter { it.title == "SSH config parsing error" }.map { it.text }.toSet())

    // An edit of the included file alone is read at the next request.
    Files.writeString(home.resolve(".ssh/extra.conf"), "Host h\n")
    // h replaces e and a is still listed, even though the main config's modification time has not
    // changed.
    assertEquals(listOf("h", "a"), parser.getLatestEntries().map { it.host })
  }

  @Test
  fun `a Match block is skipped up to the next Host, quoted paths stay whole and ProxyCommand is kept as written`() = runBlocking {
    val home = Files.createTempDirectory("ssh-home")
    Files.createDirectories(home.resolve(".ssh"))
    Files.writeString(home.resolve(".ssh/config"), """
      Host q
        IdentityFile "~/my keys/id" # comment
        ProxyCommand ssh -W %h:%p "jump host"
      Match user root
        HostName ignored
      Host r
        User=bob
      """.trimIndent())
    val parser = FleetSshConfigParser(false, false, home, this, silent = true)

    assertEquals(listOf("q", "r"), parser.getLatestEntries().map { it.host })
    // With port 2200 and user me, %h becomes q and %p becomes 2200 in ProxyCommand, and the quoted
    // "jump host" keeps its quotes.
    val q = parser.resolveEffectiveHost("q", 2200, "me")!!
    // HostName defaults to the alias; the later Match block's HostName is not applied to q.
    assertEquals("q", q.hostName)
    // The quoted path keeps its space, the trailing comment is dropped, and ~ expands to the temp
    // home.
    assertEquals(listOf(home.resolve("my keys/id").toString()), q.identities.toList())
    assertEquals("ssh -W q:2200 \"jump host\"", q.getProperty("ProxyCommand"))
    // User=bob, written with an equals sign, is read the same as "User bob".
    assertEquals("bob", parser.resolveEffectiveHost("r", 0, null)!!.username)
  }

  @Test
  fun `an Include with a wildcard reads every file it matches, in lexical order`() = runBlocking {
    val home = Files.createTempDirectory("ssh-home")
    Files.createDirectories(home.resolve(".ssh/config.d"))
    Files.writeString(home.resolve(".ssh/config.d/b.conf"), "Host b\n")
    Files.writeString(home.resolve(".ssh/config.d/a.conf"), "Host a\n")
    Files.writeString(home.resolve(".ssh/config"), "Include config.d/*\nHost m\n")
    val parser = FleetSshConfigParser(false, false, home, this, silent = true)

    // a.conf is read before b.conf although b.conf was written first, and both come before m,
    // which follows the Include.
    assertEquals(listOf("a", "b", "m"), parser.getLatestEntries().map { it.host })
  }
}
