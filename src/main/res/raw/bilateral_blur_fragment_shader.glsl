precision highp float;

uniform sampler2D inputImageTexture;
uniform float distanceNormalizationFactor;

varying vec2 textureCoordinate;
varying vec2 blurCoordinates[9];

void main()
{
    vec4 centre = texture2D(inputImageTexture, blurCoordinates[4]);
    vec3 sum = vec3(0.0);
    float weightSum = 0.0;
    for (int i = 0; i < 9; i++) {
        vec3 texel = texture2D(inputImageTexture, blurCoordinates[i]).rgb;
        // Nearer samples weigh more, and samples whose colour is far from the centre's weigh
        // less, so edges stay sharp.
        float spatial = 0.18 - 0.03 * abs(float(i - 4));
        float range = 1.0 - min(distance(texel, centre.rgb) * distanceNormalizationFactor, 1.0);
        float weight = spatial * range;
        sum += texel * weight;
        weightSum += weight;
    }
    gl_FragColor = vec4(sum / weightSum, centre.a);
}
