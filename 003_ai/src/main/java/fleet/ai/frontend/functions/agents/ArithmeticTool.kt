package fleet.ai.frontend.functions.agents

import ai.grazie.code.agents.core.tools.Tool
import ai.grazie.code.agents.core.tools.ToolDescriptor
import ai.grazie.code.agents.core.tools.ToolParameterDescriptor
import ai.grazie.code.agents.core.tools.ToolParameterType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * All args and arguments of arithmetic tools must use "a" as the name of the left operand and
 * "b" as the name of the right operand.
 */
internal sealed class ArithmeticTool(name: String, description: String) : Tool<ArithmeticTool.Args, ArithmeticTool.Result>() {
  /**
   * Field names must stay "a" and "b", the same as the descriptor parameter names, because the
   * serializer matches call arguments by name.
   */
  @Serializable
  data class Args(val a: Float, val b: Float) : Tool.Args

  final override val argsSerializer: KSerializer<Args> = Args.serializer()

  /**
   * As a serializable value class, the result is encoded as the bare Float, not as an object.
   */
  @Serializable
  @JvmInline
  value class Result(val result: Float) : Tool.Result

  final override val resultSerializer: KSerializer<Result> = Result.serializer()

  /**
   * Both operands are required and typed Float, matching Args.
   */
  final override val descriptor = ToolDescriptor(
    name = name,
    description = description,
    requiredParameters = listOf(
      ToolParameterDescriptor(name = "a", description = "Left operand", type = ToolParameterType.Float),
      ToolParameterDescriptor(name = "b", description = "Right operand", type = ToolParameterType.Float),
    )
  )
}

internal object AddTool : ArithmeticTool("add", "Adds b to a") {
  override suspend fun execute(args: Args): Result = Result(args.a + args.b)
}

internal object SubtractTool : ArithmeticTool("subtract", "Subtracts b from a") {
  override suspend fun execute(args: Args): Result = Result(args.a - args.b)
}

internal object MultiplyTool : ArithmeticTool("multiply", "Multiplies a by b") {
  override suspend fun execute(args: Args): Result = Result(args.a * args.b)
}

/** Dividing by zero gives an infinite result (or NaN for 0 / 0), as Float division does. */
internal object DivideTool : ArithmeticTool("divide", "Divides a by b") {
  override suspend fun execute(args: Args): Result = Result(args.a / args.b)
}
