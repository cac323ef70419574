/*
 * Runs a circle shader read from a raw resource and passes it the output's height-to-width ratio
 * on each draw.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.drarerix.jimage.R;

/**
 * 출력 종횡비를 셰이더에 전달하는 원형 필터입니다.
 * 
 */
public class GLFilterCircle extends GLFilterBase {
    

    protected float mAspectRatio = 1f;
    private int mAspectRatioUniformLoc;
    
    public GLFilterCircle(Context context) {
        super(GlUtil.readTextFileFromRawResource(context, R.raw.circle_fragment_shader));
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);

        // 종횡비를 업데이트합니다.
        if(width > 0 && height > 0)
            mAspectRatio = (float)height / width;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Looked up after the parent has set up the program, and read on every draw in onPreDraw.
        mAspectRatioUniformLoc = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Sent on every draw, so a size change reaches the shader without re-initialising.
        setFloat(mAspectRatioUniformLoc, mAspectRatio);
    }
}
