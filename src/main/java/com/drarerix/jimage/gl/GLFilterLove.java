/*
 * Builds a three-branch filter graph from one source texture and merges the branches in a
 * three-input compose pass, which is the group's output. One branch applies a pre tone curve, a
 * per-channel post tone curve and a color overlay. Another applies a shadow-lifting tone curve and
 * a saturation boost, and the third renders grayscale to serve as a blend mask. The compose shader
 * picks per pixel between the first two branches by the mask's blue channel, then mixes the result
 * back toward the first branch by an intensity value. draw() must finish every branch before the
 * compose pass, because compose samples their output textures.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

public class GLFilterLove extends GLFilterGroup {

    private GLFilterGrayscale mGrayscaleFilter = new GLFilterGrayscale();
    private GLFilterToneCurve mToneCurveFilter;
    private GLFilterSaturation mSaturationFilter;
    private GLFilterToneCurve mPostToneCurveFilter;
    private GLFilterToneCurve mPreToneCurveFilter;
    private GLFilterTwoColor mColorOverlayFilter;
    private GLFilterCompose mComposeFilter;

    /**
     * Delegates to the two-argument constructor so both paths build the same graph.
     */
    public GLFilterLove(Context context) {
        this(context, 0x40FF10BE);
    }

    public GLFilterLove(Context context, int color1) {
        super(null);

        addFilter(mGrayscaleFilter);

        // tone curve
        mToneCurveFilter = new GLFilterToneCurve();
        addFilter(mToneCurveFilter);

        // saturation
        mSaturationFilter = new GLFilterSaturation(1.2f);
        addFilter(mSaturationFilter);

        // compose
        mComposeFilter = new GLFilterCompose();
        addFilter(mComposeFilter);

        // pre / post tone curves
        mPreToneCurveFilter = new GLFilterToneCurve();
        addFilter(mPreToneCurveFilter);

        mPostToneCurveFilter = new GLFilterToneCurve();
        addFilter(mPostToneCurveFilter);

        // The field is typed as GLFilterTwoColor, so GLFilterColorOverlay is a subtype of it;
        // color1 is passed through unchanged.
        mColorOverlayFilter = new GLFilterColorOverlay(color1);
        addFilter(mColorOverlayFilter);

        // Lifts the shadows: input 0 maps to 0.06 and 0.2 maps to 0.4, while 1 stays 1, so dark
        // tones are brightened most.
        mToneCurveFilter.setRgbCompositeControlPoints(new PointF[]{new PointF(0.0f, 0.06f), new PointF(0.2f, 0.4f),
                new PointF(1f, 1f)});

        // Red and blue share these points and green gets a flatter set; each curve pins 0 and 1,
        // pulls the lower middle down and the upper middle up, and so steepens mid-tone contrast.
        mPostToneCurveFilter.setRedControlPoints(new PointF[]{new PointF(0.0f, 0.0f),
                new PointF(0.3254902f, 0.17254902f), new PointF(0.6627451f, 0.8392157f), new PointF(1f, 1f)});

        mPostToneCurveFilter.setGreenControlPoints(new PointF[]{new PointF(0.0f, 0.0f),
                new PointF(0.3254902f, 0.25882354f), new PointF(0.6627451f, 0.78431374f), new PointF(1f, 1f)});

        mPostToneCurveFilter.setBlueControlPoints(new PointF[]{new PointF(0.0f, 0.0f),
                new PointF(0.3254902f, 0.17254902f), new PointF(0.6627451f, 0.8392157f), new PointF(1f, 1f)});

        // A mild lift with fixed ends: about 0.067 maps to 0.118 and 0.753 maps to 0.804.
        mPreToneCurveFilter.setRgbCompositeControlPoints(new PointF[]{new PointF(0.0f, 0.0f),
                new PointF(0.06666667f, 0.11764706f), new PointF(0.7529412f, 0.8039216f), new PointF(1f, 1f)});

        // The compose pass is the group's result; the other filters only feed it.
        setOutputFilter(mComposeFilter);
    }

    /**
     * Each branch restarts from mFilterSourceTexture and passes its result on by reading
     * getOutputTexture() after draw(). All three compose slots must be bound before
     * mComposeFilter.draw(), since its shader samples slots 0, 1 and 2 in that pass.
     */
    @Override
    public void draw() {

        // pre
        int texture = mFilterSourceTexture;
        mPreToneCurveFilter.setInputFrameBuffer(texture);
        mPreToneCurveFilter.draw();
        texture = mPreToneCurveFilter.getOutputTexture();

        // post
        mPostToneCurveFilter.setInputFrameBuffer(texture);
        mPostToneCurveFilter.draw();
        texture = mPostToneCurveFilter.getOutputTexture();
        // color
        mColorOverlayFilter.setInputFrameBuffer(texture);
        mColorOverlayFilter.draw();
        texture = mColorOverlayFilter.getOutputTexture();
        // Slot 0 is the shader's image: the base layer, and also what intensity falls back toward.
        mComposeFilter.setInputFrameBuffer(texture, 0);

        // tone curve
        texture = mFilterSourceTexture;
        mToneCurveFilter.setInputFrameBuffer(texture);
        mToneCurveFilter.draw();
        texture = mToneCurveFilter.getOutputTexture();
        // saturation
        mSaturationFilter.setInputFrameBuffer(texture);
        mSaturationFilter.draw();
        texture = mSaturationFilter.getOutputTexture();
        // Slot 1 is toneCurveImage, the layer that shows through where the mask is dark.
        mComposeFilter.setInputFrameBuffer(texture, 1);

        // grayscale
        texture = mFilterSourceTexture;
        mGrayscaleFilter.setInputFrameBuffer(texture);
        mGrayscaleFilter.draw();
        texture = mGrayscaleFilter.getOutputTexture();
        // Slot 2 is the mask, and the shader reads only its blue channel.
        mComposeFilter.setInputFrameBuffer(texture, 2);

        mComposeFilter.draw();
        texture = mComposeFilter.getOutputTexture();
    }

    /**
     * Blends slot 1 over slot 0 with weight 1 - mask.b, forces alpha to 1, then mixes with slot 0
     * by intensity. Example: mask.b 0.25 gives 75% slot 1 and 25% slot 0; with intensity 0.5 the
     * output is half that blend and half raw slot 0.
     */
    class GLFilterCompose extends GLFilterThreeInput {

        public static final String COMPOSITING_FRAGMENT_SHADER = "" //
                + "precision lowp float;\n" //
                + " varying highp vec2 textureCoordinate;\n" //
                + "\n" //
                + " uniform sampler2D inputImageTexture;\n" //
                + " uniform sampler2D inputImageTexture2;\n" //
                + " uniform sampler2D inputImageTexture3;\n" //
                + " \n" //
                + " uniform lowp float intensity;\n" //
                + " \n" //
                + " void main()\n" //
                + " {\n" //
                + "    vec4 image = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec4 toneCurveImage = texture2D(inputImageTexture2, textureCoordinate);\n"
                + "    vec4 mask = texture2D(inputImageTexture3, textureCoordinate);\n" //
                + "    \n" //
                + "    vec4 fragColor = vec4(mix(image.rgb,toneCurveImage.rgb,1.0 - mask.b),1.0);\n" //
                + "    gl_FragColor = mix(image, fragColor, intensity);\n" //
                + " }";

        private int mIntensityLocation;

        public GLFilterCompose() {
            super(COMPOSITING_FRAGMENT_SHADER);
        }

        @Override
        public void onInit() {
            super.onInit();
            // Looked up after super.onInit() because the program handle exists only then; the
            // location is reused on every draw.
            mIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        }

        @Override
        public void onPreDraw() {
            super.onPreDraw();
            // Defaults to full strength; the adjustable value is used only when the filter reports
            // a supported value range.
            float intensity = 1;
            if (isSupportValueRange()) {
                intensity = getValue();
            }
            setFloat(mIntensityLocation, intensity);
        }

    }

}
