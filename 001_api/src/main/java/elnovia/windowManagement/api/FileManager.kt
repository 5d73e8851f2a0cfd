package elnovia.windowManagement.api

/**
 * The system's file manager (Finder, Explorer ...). Like [WindowManager], it is asked through [execute]
 * with a named command; a command it can't run answers a failed [Result].
 */
interface FileManager {
  fun <A, R> execute(command: WindowManager.Command<A, R>, argument: A): Result<R>
}
