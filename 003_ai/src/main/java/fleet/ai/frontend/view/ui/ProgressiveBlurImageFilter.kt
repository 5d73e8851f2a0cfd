/*
 * Builds a Skia image filter that blurs its input only inside an ellipse. The blur is strongest at
 * the centre and fades to none at the boundary. A Kotlin helper fills the uniforms of an SkSL
 * runtime shader. The shader computes a per-pixel factor from the pixel's normalised elliptical
 * distance and scales the blur radius by that factor. It then takes a Gaussian-weighted average of
 * samples.
 */
package fleet.ai.frontend.view.ui

import org.jetbrains.skia.ImageFilter
import org.jetbrains.skia.Point
import org.jetbrains.skia.RuntimeEffect
import org.jetbrains.skia.RuntimeShaderBuilder

/**
 * ellipsisRadius gives the ellipse's half-axes in x and y. blurRadius is the largest sample
 * spread, which is reached at the centre.
 */
fun ImageFilter.Companion.makeProgressiveBlur(center: Point, ellipsisRadius: Point, blurRadius: Float): ImageFilter {
    val runtimeShaderBuilder = RuntimeShaderBuilder(ProgressiveBlurRuntimeEffect)

    // Uniform names must match the shader's declarations exactly. A Point goes in as a two-float
    // array to fill a float2.
    runtimeShaderBuilder.uniform("center", flatten(center))
    runtimeShaderBuilder.uniform("radius", flatten(ellipsisRadius))
    runtimeShaderBuilder.uniform("blurRadius", blurRadius)

    // "content" binds the filtered image to the shader's child. A null input means the filter
    // reads its own source.
    return makeRuntimeShader(runtimeShaderBuilder, "content", null)
}

private fun flatten(point: Point): FloatArray = floatArrayOf(point.x, point.y)

/**
 * The shader is compiled once here, and every filter built by makeProgressiveBlur shares it.
 */
private val ProgressiveBlurRuntimeEffect = RuntimeEffect.makeForShader(ProgressiveBlurShader)

/**
 * Example: a pixel halfway to the edge along x gets r = 0.5, so smoothstep gives factor 0.5 and
 * the blur radius is halved. Each blurred pixel takes 21×21 = 441 samples over ±effectiveRadius,
 * weighted with sigma set to half the radius and divided by the total weight. A radius below 0.001
 * returns the pixel unchanged.
 */
private const val ProgressiveBlurShader = """
uniform shader content;
uniform float2 center;
uniform float2 radius;
uniform float blurRadius;

float calculate_factor(float2 pos, float2 center, float2 radius) {
    float2 d = pos - center;
    // Normalize coordinates to make ellipse calculations easier
    float r = sqrt((d.x * d.x) / (radius.x * radius.x) + (d.y * d.y) / (radius.y * radius.y));
    
    // If outside the ellipse, return 0 (no blur)
    if (r > 1.0) return 0.0;
    
    // Inside the ellipse: maximum blur at center (r=0), no blur at edge (r=1)
    // Using smooth interpolation
    return smoothstep(0.0, 1.0, 1.0 - r);
}

half4 calculate_blur(float2 pos, float effectiveRadius) {
    if (effectiveRadius < 0.001) return content.eval(pos);
    
    half4 colorSum = half4(0.0);
    float totalWeight = 0.0;
    const int SAMPLE_COUNT = 10;
    
    float sigma = effectiveRadius * 0.5;
    
    for (int i = -SAMPLE_COUNT; i <= SAMPLE_COUNT; i++) {
        for (int j = -SAMPLE_COUNT; j <= SAMPLE_COUNT; j++) {
            float2 offset = float2(i, j) / float(SAMPLE_COUNT) * effectiveRadius;
            float dist = length(offset);
            float weight = exp(-(dist * dist) / (2.0 * sigma * sigma));
            colorSum += content.eval(pos + offset) * weight;
            totalWeight += weight;
        }
    }
    
    return colorSum / totalWeight;
}

half4 main(float2 pos) {
    float factor = calculate_factor(pos, center, radius);
    // Maximum blur in center (factor = 1), no blur at edges (factor = 0)
    float effectiveRadius = blurRadius * factor;
    
    // If outside the ellipse or at the edge (factor = 0), return original color
    if (factor <= 0.0) return content.eval(pos);
    
    // Otherwise compute and return the blurred result
    return calculate_blur(pos, effectiveRadius);
}
"""
