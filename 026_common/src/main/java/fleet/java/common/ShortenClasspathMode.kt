package fleet.java.common

/**
 * How a long classpath reaches the JVM: on the command line as it is, or through an argument file
 * (`@file`), which keeps Windows command lines under their length limit.
 */
enum class ShortenClasspathMode {
  NONE,
  ARGS_FILE,
}
