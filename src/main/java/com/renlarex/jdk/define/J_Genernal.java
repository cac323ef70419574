/*
 * Keeps a replaceable list of library names, settable directly or from a string-array resource id,
 * and groups boolean-like int flags and the ten-face limit in nested classes.
 */
package com.renlarex.jdk.define;

import android.content.Context;

public class J_Genernal {
    public static String[] LIBRARY_LIST = {"jfilter"};
    public static final String JFILTER_LIB = "jfilter";
    public static void SetLibraryList(String[] list){
        LIBRARY_LIST = list;
    }

    public static void SetLibraryList(Context context, int id){
        SetLibraryList(context.getResources().getStringArray(id));
    }
    public class J_Type{
        public static final int TRUE = 1;
        public static final int FALSE = 0;

    }
    public class Limit{
        public static final int MAX_FACE_NUM = 10;
    }
}
