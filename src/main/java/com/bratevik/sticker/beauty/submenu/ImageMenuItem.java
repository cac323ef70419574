/*
 * Holds a menu entry's id, image resource id and optional string resource id. INVALID_ID marks a
 * missing resource.
 */
package com.bratevik.sticker.beauty.submenu;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageMenuItem {
	
	public int mId;
	public int mResId;
	public int mNameId;
	
	public static final int INVALID_ID = -1;
	
	public ImageMenuItem(int id){
		this(id,INVALID_ID);
	}
	
	public ImageMenuItem(int id, int resId) {
		this(id,resId,INVALID_ID);
	}
	
	public ImageMenuItem(int id, int resId, int nameId) {
		this.mId = id;
		this.mResId = resId;
		this.mNameId = nameId;
	}
	
	/**
	 * Returns an empty string when no name id is set, so it never resolves an invalid resource.
	 */
	public String getName(Context context){
		String ret = "";
		if(hasName()){
			ret = context.getResources().getString(mNameId);
		}
		return ret;
	}
	
	public boolean hasName(){
		return mNameId != INVALID_ID;
	}
	
	/**
	 * Both bitmap getters return null in this class.
	 */
	public Bitmap getBitmap(Context context){
		return null;
	}
	
	public Bitmap getMenuBitmap(Context context){
		return null;
	}
	
}
