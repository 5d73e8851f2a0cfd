// Stand-in for the IDE test runner's output kind: a named stream that test output comes on.
package com.intellij.smRunner

data class OutputType<T>(val name: String, val streamType: OutputStreamType)
