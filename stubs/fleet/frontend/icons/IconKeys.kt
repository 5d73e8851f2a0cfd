// Stand-in for the host's icon set: the theme keys of the icons, each named after its icon.
package fleet.frontend.icons

import fleet.compose.theme.ThemeKey

/**
 * Holds the theme keys of the icons. Each key is the member's name in lower camel case, and nested
 * objects add a dotted prefix, so Debugger.SessionStateStop is "debugger.sessionStateStop".
 */
object IconKeys {
  val close = ThemeKey<String>("close")
  val moreHorizontal = ThemeKey<String>("moreHorizontal")
  val replace = ThemeKey<String>("replace")
  val folder = ThemeKey<String>("folder")
  val terminal = ThemeKey<String>("terminal")
  val error = ThemeKey<String>("error")
  val warning = ThemeKey<String>("warning")
  val info = ThemeKey<String>("info")
  val nodeError = ThemeKey<String>("nodeError")
  val reload = ThemeKey<String>("reload")
  val arrowDown = ThemeKey<String>("arrowDown")
  val arrowUp = ThemeKey<String>("arrowUp")
  val chevronLeft = ThemeKey<String>("chevronLeft")
  val chevronRight = ThemeKey<String>("chevronRight")
  val moreVertical = ThemeKey<String>("moreVertical")
  val infoOutline = ThemeKey<String>("infoOutline")
  val delete = ThemeKey<String>("delete")
  val pin = ThemeKey<String>("pin")
  val dot = ThemeKey<String>("dot")
  val collapse = ThemeKey<String>("collapse")
  val docker = ThemeKey<String>("docker")
  val restart = ThemeKey<String>("restart")
  val search = ThemeKey<String>("search")
  val settings = ThemeKey<String>("settings")
  val smartMode = ThemeKey<String>("smartMode")
  val SmartModeError = ThemeKey<String>("smartModeError")
  val words = ThemeKey<String>("words")
  val keymap = ThemeKey<String>("keymap")
  val theme = ThemeKey<String>("theme")
  val plugin = ThemeKey<String>("plugin")
  val workspace = ThemeKey<String>("workspace")
  val user = ThemeKey<String>("user")

  object FileTypes {
    val amper = ThemeKey<String>("fileTypes.amper")
    val gradle = ThemeKey<String>("fileTypes.gradle")
    val maven = ThemeKey<String>("fileTypes.maven")
    val image = ThemeKey<String>("fileTypes.image")
    val text = ThemeKey<String>("fileTypes.text")
  }

  object Plugins {
    object Bazel {
      val bazel = ThemeKey<String>("plugins.bazel")
    }

    object Docker {
      val running = ThemeKey<String>("plugins.docker.running")
      val stopped = ThemeKey<String>("plugins.docker.stopped")
    }

    object Preview {
      val imageLarge = ThemeKey<String>("plugins.preview.imageLarge")
    }
  }

  object EmptyState {
    val error = ThemeKey<String>("emptyState.error")
  }

  object Nodes {
    val method = ThemeKey<String>("nodes.method")
  }
  val connection = ThemeKey<String>("connection")
  val healthCheck = ThemeKey<String>("healthCheck")
  val stop = ThemeKey<String>("stop")

  object License {
    val licenseManager = ThemeKey<String>("license.licenseManager")
  }

  object Ai {
    val assistant = ThemeKey<String>("ai.assistant")
    val assistantTool = ThemeKey<String>("ai.assistantTool")
    /**
     * Both AssistantTool and assistantTool would compile to a getter named getAssistantTool, so
     * this getter gets its own JVM name and returns the same key; Error, further down, is handled
     * the same way.
     */
    @get:JvmName("getAssistantToolCapital")
    val AssistantTool get() = assistantTool
    val chat = ThemeKey<String>("ai.chat")
    val code = ThemeKey<String>("ai.code")
    val fileStatusAccepted = ThemeKey<String>("ai.fileStatusAccepted")
    val fileStatusPartiallyAccepted = ThemeKey<String>("ai.fileStatusPartiallyAccepted")
    val fileStatusRejected = ThemeKey<String>("ai.fileStatusRejected")
    val mention = ThemeKey<String>("ai.mention")
    val send = ThemeKey<String>("ai.send")
    val terminal = ThemeKey<String>("ai.terminal")
    val vcs = ThemeKey<String>("ai.vcs")
  }

  object Vcs {
    val branch = ThemeKey<String>("vcs.branch")
    val commit = ThemeKey<String>("vcs.commit")
    val diff = ThemeKey<String>("vcs.diff")
    val history = ThemeKey<String>("vcs.history")
    val modified = ThemeKey<String>("vcs.modified")
    val vcs = ThemeKey<String>("vcs.vcs")
  }

  val errorOutline = ThemeKey<String>("errorOutline")

  object Air {
    val chat = ThemeKey<String>("air.chat")
    val cloud = ThemeKey<String>("air.cloud")
    val dislike = ThemeKey<String>("air.dislike")
    val file = ThemeKey<String>("air.file")
    val like = ThemeKey<String>("air.like")
    val slash = ThemeKey<String>("air.slash")
  }

  object SimulationTypes {
    val desktopPhysical = ThemeKey<String>("simulationTypes.desktopPhysical")
  }

  @get:JvmName("getErrorKey")
  val Error get() = error
  val Spinner = ThemeKey<String>("spinner")
  val checkmark = ThemeKey<String>("checkmark")
  val errorOutlineWhite = ThemeKey<String>("errorOutlineWhite")
  val openInTab = ThemeKey<String>("openInTab")
  val symbols = ThemeKey<String>("symbols")
  val copy = ThemeKey<String>("copy")

  object DebuggerNodes {
    val Variable = ThemeKey<String>("debuggerNodes.variable")
    val Primitive = ThemeKey<String>("debuggerNodes.primitive")
  }

  object Debugger {
    val SessionStateReady = ThemeKey<String>("debugger.sessionStateReady")
    val SessionStateProcessFinished = ThemeKey<String>("debugger.sessionStateProcessFinished")
    val SessionStateStop = ThemeKey<String>("debugger.sessionStateStop")
  }

  object TestRunner {
    val testPassed = ThemeKey<String>("testRunner.testPassed")
    val testError = ThemeKey<String>("testRunner.testError")
  }
}
