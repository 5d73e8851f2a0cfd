package elnovia.windowManagement.api

/** What the text input of the application answers to an input method, asked through named commands. */
interface TextInputOperations {
  class Command<A, R>(val name: String)

  fun <A, R> execute(command: Command<A, R>, argument: A): Result<R>
}
