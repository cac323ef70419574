// Blend-mode functions put ahead of a GLFilterPhotoshop fragment shader.

// Vivid light: colour burn by twice the blend below 0.5, colour dodge above it.
vec3 BlendVividLight(vec4 base, vec4 blend)
{
    vec3 burn = 1.0 - (1.0 - base.rgb) / max(2.0 * blend.rgb, 0.0001);
    vec3 dodge = base.rgb / max(2.0 - 2.0 * blend.rgb, 0.0001);
    return clamp(mix(burn, dodge, step(0.5, blend.rgb)), 0.0, 1.0);
}
