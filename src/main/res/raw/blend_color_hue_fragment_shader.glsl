precision highp float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform vec4 color;
uniform mediump float opacity;

float lum(vec3 c)
{
    return dot(c, vec3(0.2125, 0.7154, 0.0721));
}

vec3 clipColor(vec3 c)
{
    float l = lum(c);
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    if (n < 0.0) {
        c = l + (c - l) * l / (l - n);
    }
    if (x > 1.0) {
        c = l + (c - l) * (1.0 - l) / (x - l);
    }
    return c;
}

vec3 setLum(vec3 c, float l)
{
    return clipColor(c + (l - lum(c)));
}

float sat(vec3 c)
{
    return max(max(c.r, c.g), c.b) - min(min(c.r, c.g), c.b);
}

vec3 setSat(vec3 c, float s)
{
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    return x > n ? (c - n) * s / (x - n) : vec3(0.0);
}

void main()
{
    // Hue blend: the colour's hue with the image's saturation and luminosity.
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec3 hue = setLum(setSat(color.rgb, sat(base.rgb)), lum(base.rgb));
    gl_FragColor = vec4(mix(base.rgb, hue, opacity * color.a), 1.0);
}
