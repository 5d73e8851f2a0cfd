// Stand-in for the host UI toolkit's compose runtime: where the runtime reports the failures of view code.
package androidx.compose.runtime

object RuntimeLogger {
  fun interface Logger {
    fun error(t: Throwable, message: String)
  }

  val logger: Logger = Logger { t, message -> System.err.println("$message: $t") }
}
