package elnovia.windowManagement.api

/**
 * The window system of the host. Everything it does is asked through [execute] with a named command;
 * a command the window system can't run answers a failed [Result].
 */
interface WindowManager {
  data class Command<A, R>(val name: String)

  fun <A, R> execute(command: Command<A, R>, argument: A): Result<R>
}
