package fleet.plugins.javacript.workspace.unitTesting

/**
 * A test runner's package in node_modules: the script that starts it, relative to the package, and the options it is
 * always started with.
 */
internal class TestRunnerPackage(
  val packageName: String,
  val binFilePath: String,
  val initialTestRunnerCliOptions: List<String> = emptyList(),
)

/** Jest's packages, the first that is installed wins. */
internal val jestPackages: List<TestRunnerPackage> = listOf(
  TestRunnerPackage("jest", "bin/jest.js"),
  TestRunnerPackage("jest-cli", "bin/jest.js"),
)

internal val mochaPackages: List<TestRunnerPackage> = listOf(
  TestRunnerPackage("mocha", "bin/mocha.js"),
  TestRunnerPackage("mocha", "bin/mocha"),
)

internal val vitestPackages: List<TestRunnerPackage> = listOf(
  TestRunnerPackage("vitest", "vitest.mjs"),
)
