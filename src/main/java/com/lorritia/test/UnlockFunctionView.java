/*
 * A RelativeLayout with no added behavior, offering constructors for building it in code or
 * inflating it from XML.
 */
package com.lorritia.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UnlockFunctionView extends RelativeLayout {

    public UnlockFunctionView(Context context) {
        super(context);
    }

    public UnlockFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
