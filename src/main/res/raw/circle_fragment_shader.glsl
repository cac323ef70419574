precision highp float;

varying vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform float aspectRatio;

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    // aspectRatio is height / width, so the circle is round on screen and as wide as the output.
    vec2 d = textureCoordinate - vec2(0.5);
    d.y *= aspectRatio;
    float inside = 1.0 - smoothstep(0.495, 0.5, length(d));
    gl_FragColor = vec4(base.rgb * inside, 1.0);
}
