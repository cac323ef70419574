precision highp float;

varying vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform vec4 glowColor;
uniform float glow;
uniform float pixelWidth;
uniform float pixelHeight;

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    // Distance in pixels to the nearest edge; the glow band is glow times half the shorter side.
    vec2 size = vec2(pixelWidth, pixelHeight);
    vec2 pixel = textureCoordinate * size;
    vec2 edge = min(pixel, size - pixel);
    float band = max(glow * 0.5 * min(pixelWidth, pixelHeight), 1.0);
    float strength = 1.0 - smoothstep(0.0, band, min(edge.x, edge.y));
    gl_FragColor = vec4(mix(base.rgb, glowColor.rgb, strength * glowColor.a), 1.0);
}
