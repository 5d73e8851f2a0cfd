// Stand-in for the IDE test runner's stream of test output.
package com.intellij.smRunner

enum class OutputStreamType { STDOUT, STDERR, SYSTEM }
