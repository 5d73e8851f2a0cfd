/*
 * Run-task meta keys and the Amper CLI option shared by preprocessor and launcher.
 */
package fleet.plugins.amper.workspace

internal const val AMPER_JVM_ARGS: String = "AMPER_JVM_ARGS"
internal const val AMPER_JVM_ARGS_OPTION: String = "--jvm-args"
internal const val IS_TEST: String = "AMPER_IS_TEST"
