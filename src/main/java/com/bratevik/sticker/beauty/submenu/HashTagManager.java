/*
 * Builds hashtag label bitmaps: a rounded bubble filled with a color or a pattern, a triangular
 * tail on one side, and centered bold text on top. It also defines the enums for bubble styles,
 * placement offsets and tail direction, plus helpers that build default tags and pick tag ids.
 * makeBitmap measures the text with StaticLayout and sizes the bitmap from the text, the padding
 * and the tail margins. It then draws the background, tail, pattern, optional shadow and text, in
 * that order. getDefaultList and generateHashTagId both number ids from
 * HASHTAG_CUSTOM_START_INDEX.
 */
package com.bratevik.sticker.beauty.submenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.bratevik.sticker.beauty.ui.R;
import com.bratevik.sticker.beauty.utils.ShapeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HashTagManager {
	
	private static final String TAG = "HashTagManager";
	
	private static int PADDING_DEFAULT = 10;
	
	private static final float LEFT_POS_EYE_X = -0.6f;
	private static final float RIGHT_POS_EYE_X = 1.6f;
	private static final float HASHTAG_DEFAULT_DISTANCE = 0.2f;
	public static final int HASHTAG_CUSTOM_START_INDEX = 10000;
	private static final float EYE_Y_CENTER = 0.0f;
	/**
	 * Text size is 25. LAYOUT_FIXED_WIDTH is (int)(25 * 8.5) = 212, which is also the widest a
	 * measured label may wrap to.
	 */
	private static float FONT_SIZE = 20f * 1.25f;
	public static float ROUNDED_RADIUS = 7f;
	public static final int LAYOUT_FIXED_WIDTH = (int)(FONT_SIZE * 8.5f);
	public static final int LAYOUT_MAX_WIDTH = LAYOUT_FIXED_WIDTH;
	
	/**
	 * Integer division gives 212 / 15 = 14 pixels for the tail length, and half of it is 7.
	 */
	private static int TEXT_TAIL_LENGTH = (LAYOUT_FIXED_WIDTH/15);
	
	/**
	 * Each placement stores a pair of x values 0.2 either side of a center, e.g. leftEye(0.5f) =
	 * 0.3 and rightEye(0.5f) = 0.7.
	 */
	private static float leftEye(float centerX){
		return centerX - HASHTAG_DEFAULT_DISTANCE;
	}

	private static float rightEye(float centerX){
		return centerX + HASHTAG_DEFAULT_DISTANCE;
	}
	
	public enum StyleType{
		COLOR,
		PATTERN_REPEAT,
		PATTERN_STRETCH,
	}
	
	/**
	 * For COLOR styles, background is an ARGB fill color; for pattern styles, the same field holds
	 * a drawable resource id.
	 */
	public enum HashtagStyle{
		Style_1(0xafffffff),
		Style_2(0xaff4f1ce),
		Style_3(0xaff7cdde),
		Style_4(0xaf9dd4ea),
		Style_5(0xafe0cce2),
		Style_6(0xaf494949,0xffffffff),
		Style_7(StyleType.PATTERN_REPEAT,R.drawable.hashtag_pattern1,0xff000000),
		Style_8(StyleType.PATTERN_STRETCH,R.drawable.hashtag_pattern2,0xff000000),
		Style_9(StyleType.PATTERN_STRETCH,R.drawable.hashtag_pattern3,0xffffffff),
		Style_10(StyleType.PATTERN_REPEAT,R.drawable.hashtag_pattern4),
		Style_11(StyleType.PATTERN_STRETCH,R.drawable.hashtag_pattern5,0xffffffff),
		
		Style_None(0),
		;
		
		private int background;
		public int fontColor;
		public StyleType type = StyleType.COLOR;

		HashtagStyle(int background,int fontColor) {
			this.type = StyleType.COLOR;
			this.background = background;
			this.fontColor = fontColor;
		}
		
		HashtagStyle(StyleType type,int drawableId,int fontColor) {
			this.type = type;
			this.background = drawableId;
			this.fontColor = fontColor;
		}
		
		HashtagStyle(StyleType type,int drawableId) {
			this(type,drawableId,0xff574759);
		}
		
		/**
		 * Constructors without a font color fall back to 0xff574759.
		 */
		HashtagStyle(int background) {
			this(background,0xff574759);
		}
		
		/**
		 * For pattern styles this returns Style_1's fill color instead of the drawable id, so the
		 * bubble and tail still get a solid base color beneath the pattern.
		 */
		public int getColor(){
			int ret = getDefault().background;
			switch(type){
				case COLOR:ret = background;break;
			}
			return ret;
		}
		
		public int getPatternId(){
			return this.background;
		}
		
		public boolean isPattern(){
			boolean ret = false;
			switch(type){
				case PATTERN_REPEAT:
				case PATTERN_STRETCH:
					ret = true;break;
			}
			return ret;
		}
		
		public boolean isPatternRepeat(){
			boolean ret = false;
			switch(type){
				case PATTERN_REPEAT:
					ret = true;break;
			}
			return ret;
		}
		
		public static HashtagStyle getDefault(){
			return Style_1;
		}
	}
	
	/**
	 * The offsets come from leftEye/rightEye, e.g. OutsideLeft yields x values -0.8 and -0.4 at y
	 * 0.
	 */
	public enum HashTagPosition{
		OutsideLeft(leftEye(LEFT_POS_EYE_X),rightEye(LEFT_POS_EYE_X),EYE_Y_CENTER),
		OutsideRight(leftEye(RIGHT_POS_EYE_X),rightEye(RIGHT_POS_EYE_X),EYE_Y_CENTER),
		OutsideTop(leftEye(0.5f),rightEye(0.5f),2.1f),
		OutsideBottom(leftEye(0.5f),rightEye(0.5f),-1.1f),
		;
		
		/**
		 * These fields are package-private and are only written by the constructor.
		 */
		float mLeftEyeX;
		float mRightEyeX;
		float mEyeY;
		
		
		HashTagPosition(float leftEyeX, float rightEyeX, float eyeY) {
			this.mLeftEyeX = leftEyeX;
			this.mRightEyeX = rightEyeX;
			this.mEyeY = eyeY;
		}
		
		public static HashTagPosition getDefault(){
			return OutsideTop;
		}
	}
	
	
	public static Bitmap makeBitmapWithFixedWidth(Context context, String originText, HashtagStyle style,Position position, boolean shadow){
		return makeBitmap(context,originText,LAYOUT_FIXED_WIDTH,style,position,PADDING_DEFAULT,shadow);
	}
	
	/**
	 * A width of 0 makes makeBitmap size the bubble to the text instead of to LAYOUT_FIXED_WIDTH.
	 */
	public static Bitmap makeBitmap(Context context, String originText, HashtagStyle style,Position position, boolean shadow){
		return makeBitmap(context,originText,0,style,position,PADDING_DEFAULT,shadow);
	}

	public static Bitmap makeBitmap(Context context, String originText, int fixedWidth,HashtagStyle style,Position position, int paddingAll, boolean shadow) {

		// Each side starts with a 7-pixel margin, so NONE keeps 7 pixels all round. A direction
		// moves the full 14 pixels to one side and zeroes the opposite side; for example, LEFT
		// gives left 0 and right 14, leaving room for a tail that points right.
		RectF tail = new RectF(TEXT_TAIL_LENGTH / 2,TEXT_TAIL_LENGTH / 2,TEXT_TAIL_LENGTH / 2,TEXT_TAIL_LENGTH / 2);
		

		switch(position){
		case LEFT:		tail.right = TEXT_TAIL_LENGTH;tail.left = 0;break;
		case RIGHT:		tail.left = TEXT_TAIL_LENGTH;tail.right = 0;break;
		case UP:		tail.bottom = TEXT_TAIL_LENGTH;tail.top = 0;break;
		case DOWN:		tail.top = TEXT_TAIL_LENGTH;tail.bottom = 0;break;
		}
		

		int color = style.getColor();
		int textColor = style.fontColor;
		
		// Named noShadow, but it only turns off the text paint's shadow layer: solid color styles
		// other than Style_None get plain text, while pattern styles and Style_None get the light
		// text shadow.
		boolean noShadow = style.type == StyleType.COLOR && style != HashtagStyle.Style_None;
		String text = originText;

		
		int maxTextWidth = LAYOUT_MAX_WIDTH;
		// Auto width measures the text wrapped at 212 and adds padding. For example, a widest line
		// of 100.3 with padding 10 gives ceil(100.3) + 20 = 121.
		if(fixedWidth <= 0) {
			StaticLayout layout = new StaticLayout(text, getPaint(context, FONT_SIZE, textColor, !noShadow), maxTextWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
			float widthPure = getMaxLineWidth(layout);
			fixedWidth = (int) Math.ceil(widthPure) + paddingAll * 2;
		}
		
		// The layout is rebuilt at the final inner width, so the wrapping used for drawing matches
		// the bitmap.
		StaticLayout layout = new StaticLayout(text, getPaint(context, FONT_SIZE, textColor, !noShadow), fixedWidth - paddingAll * 2, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);

		int heightPure = layout.getHeight();
		
		float widthPure = getMaxLineWidth(layout);
		// getWidth is the width the layout was built with, not the inked width, so it can exceed
		// widthPure.
		int width = layout.getWidth();

		
		int dstWidth = fixedWidth;
		int dstHeight = heightPure + paddingAll * 2;
		
		
		// Float margins are added to an int with compound assignment, which truncates back to int.
		dstWidth += tail.left + tail.right;
		dstHeight += tail.top + tail.bottom;


		Rect rect = new Rect((int) tail.left, (int) tail.top,dstWidth - (int) tail.right, dstHeight - (int) tail.bottom);
		// Shrinks the bubble horizontally to hug the widest line. With a fixed width of 212 and
		// padding 10, the layout is 192 wide; a widest line of 92 insets each side by 50.
		rect.left += (width - widthPure)/2;
		rect.right -= (width - widthPure)/2;

		float radius = ROUNDED_RADIUS;
		// The rounded rectangle covers only rect, leaving the tail margins outside it for
		// drawTextTail to fill.
		Bitmap ret = ShapeUtil.getRoundedRectBitmap(dstWidth, dstHeight, rect, radius, color);
		Canvas canvas = new Canvas(ret);
		
		drawTextTail(canvas, color, rect, position);
		
        // Pattern drawing receives the canvas after the base shape and tail are already painted;
        // the boolean chooses repeat (true) or stretch (false).
        switch(style.type){
        case PATTERN_REPEAT:
			ShapeUtil.drawPattern(context, canvas, style.getPatternId(), true);
        	break;
        case PATTERN_STRETCH:
        	ShapeUtil.drawPattern(context, canvas, style.getPatternId(), false);
        	break;
        default:
        }
		
        // Offsets are passed as they are for each tail side: RIGHT uses (-4, 4), DOWN uses (4,
        // -4), and every other position uses (4, 4).
        if(shadow){
	        if(position == Position.RIGHT){
				ShapeUtil.drawShadow(ret,-4,4);
	        }else if (position == Position.DOWN) {
	        	ShapeUtil.drawShadow(ret,4,-4);
			}else{
				ShapeUtil.drawShadow(ret,4,4);
			}
        }

		
		// The text origin is the bubble's outer inset. Because the layout is center-aligned, the
		// text lands inside the shrunken rect.
		float x = tail.left + paddingAll;
		float y = tail.top + paddingAll;
		// save/restore keeps the translation from affecting anything else drawn on this canvas.
		canvas.save();
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();

		
		return ret;
	}
	
	
	/**
	 * Returns 0 for a layout with no lines.
	 */
	private static float getMaxLineWidth(StaticLayout l){
		int lineCount = l.getLineCount();
		float width = 0;
		
		for(int i=0;i<lineCount;++i){
			float lw = l.getLineWidth(i);
			if(lw > width){
				width = lw;
			}
		}
		return width;
	}

	/**
	 * The tail is a triangle whose base, 14 wide, sits on the bubble edge opposite the named
	 * direction's margin, centered on that edge. Its tip lies 14 pixels out into the margin
	 * reserved by makeBitmap.
	 */
	private static void drawTextTail(Canvas canvas,int bgColor, Rect area,Position position) {
		if (position == Position.NONE) {
			return;
		}

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2);
		paint.setColor(bgColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		

		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		// TEXT_TAIL_LENGTH / 2 is integer division (7) before the conversion to float.
		float halfLength = TEXT_TAIL_LENGTH / 2;

		// One coordinate is replaced per case, so the tail stays centered along the edge it is
		// attached to.
		PointF pointCenter = new PointF(area.centerX(), area.centerY());

		switch (position) {
		case LEFT:
			pointCenter.x = area.right;
			path.moveTo(pointCenter.x + TEXT_TAIL_LENGTH, pointCenter.y);
			path.lineTo(pointCenter.x, pointCenter.y - halfLength);
			path.lineTo(pointCenter.x, pointCenter.y + halfLength);
			path.lineTo(pointCenter.x + TEXT_TAIL_LENGTH, pointCenter.y);
			break;
		case RIGHT:
			pointCenter.x = area.left;
			path.moveTo(pointCenter.x - TEXT_TAIL_LENGTH, pointCenter.y);
			path.lineTo(pointCenter.x, pointCenter.y - halfLength);
			path.lineTo(pointCenter.x, pointCenter.y + halfLength);
			path.lineTo(pointCenter.x - TEXT_TAIL_LENGTH, pointCenter.y);
			break;
		case UP:
			pointCenter.y = area.bottom;
			path.moveTo(pointCenter.x, pointCenter.y + TEXT_TAIL_LENGTH);
			path.lineTo(pointCenter.x - halfLength, pointCenter.y);
			path.lineTo(pointCenter.x + halfLength, pointCenter.y);
			path.lineTo(pointCenter.x, pointCenter.y + TEXT_TAIL_LENGTH);
			break;
		case DOWN:
			pointCenter.y = area.top;
			path.moveTo(pointCenter.x, pointCenter.y - TEXT_TAIL_LENGTH);
			path.lineTo(pointCenter.x - halfLength, pointCenter.y);
			path.lineTo(pointCenter.x + halfLength, pointCenter.y);
			path.lineTo(pointCenter.x, pointCenter.y - TEXT_TAIL_LENGTH);
			break;
		}
		
		// The last lineTo already returns to the start point; close() finishes the contour.
		path.close();
		canvas.drawPath(path, paint);

	}

	/**
	 * The shadow layer has radius 0.2, offset (0.5, 0.5) and a light gray color. The text is
	 * always fake-bold.
	 */
	private static TextPaint getPaint(Context context, float size, int color,
			boolean shadow) {

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(color);
		textPaint.setTextSize(size);
		if (shadow) {
			textPaint.setShadowLayer(0.2f, 0.5f, 0.5f, 0xffcfcfcf);
		}
		textPaint.setFakeBoldText(true);

		
		// The sans-serif typeface is set only when a context is given; otherwise the paint keeps
		// its default typeface.
		if(context != null){
			textPaint.setTypeface(Typeface.SANS_SERIF);
		}

		return textPaint;
	}
	
	
	// 아이디 생성 구하는 함수
	public static int generateHashTagId(ArrayList<HashTag> items){
		// A null list yields the base id of 10000.
		int maxId = HASHTAG_CUSTOM_START_INDEX;
		// 아이디 정렬
		if(items == null){
			return maxId;
		}
		// Equal ids are logged and treated as equal, so sorting still completes.
		Comparator<HashTag> cmp = new Comparator<HashTag>() {

			@Override
			public int compare(HashTag lhs, HashTag rhs) {
				if(lhs.mId < rhs.mId){
					return -1;
				}else if(lhs.mId > rhs.mId){
					return 1;
				}
				Log.e(TAG, "generateHashTagId, error, duplicated id:" + lhs.mId);
				return 0;
			}
		};
		// Sorting a copy leaves the caller's list order untouched.
		ArrayList<HashTag> ids = new ArrayList<HashTag>(items);
		Collections.sort(ids, cmp);
		
		// Walks ids in ascending order, and each id not above the candidate bumps the candidate by
		// one. With distinct ids {10000, 10001, 10003}, the candidate goes 10000 → 10001 → 10002,
		// then stops at 10003 and returns 10002.
		for(HashTag tag : ids){
			if(maxId < tag.mId){
				break;
			}
			maxId++;
		}
		return maxId;
	}

	
	/**
	 * With custom set, ids run 10000–10009 for the first ten tags and 10010–10019 for the next
	 * ten. Without it, the second group starts at 10000.
	 */
	public static ArrayList<HashTag> getDefaultList(Context context, boolean custom){
  		ArrayList<HashTag> ret = new ArrayList<>();
  		
  		int customStartIndex = HASHTAG_CUSTOM_START_INDEX;
  		if (custom) {
  			ret.add(new HashTag(customStartIndex++, "#존예", HashTagManager.HashtagStyle.Style_9, HashTagManager.HashTagPosition.OutsideTop));
  			ret.add(new HashTag(customStartIndex++, "#안녕", HashTagManager.HashtagStyle.Style_2, HashTagManager.HashTagPosition.OutsideLeft));
  			ret.add(new HashTag(customStartIndex++, "#인생샷", HashTagManager.HashtagStyle.Style_3, HashTagManager.HashTagPosition.OutsideBottom));
  			ret.add(new HashTag(customStartIndex++, "#셀스타그램", HashTagManager.HashtagStyle.Style_4, HashTagManager.HashTagPosition.OutsideTop));
  			ret.add(new HashTag(customStartIndex++, "#일상스타그램", HashTagManager.HashtagStyle.Style_5, HashTagManager.HashTagPosition.OutsideTop));
  			ret.add(new HashTag(customStartIndex++, "#운동하는여자", HashTagManager.HashtagStyle.Style_6, HashTagManager.HashTagPosition.OutsideTop));
  			ret.add(new HashTag(customStartIndex++, "#땡땡이타임", HashTagManager.HashtagStyle.Style_1, HashTagManager.HashTagPosition.OutsideTop));
  			ret.add(new HashTag(customStartIndex++, "#개심심", HashTagManager.HashtagStyle.Style_7, HashTagManager.HashTagPosition.OutsideTop));
  			ret.add(new HashTag(customStartIndex++, "#운동이필요한나", HashTagManager.HashtagStyle.Style_8, HashTagManager.HashTagPosition.OutsideTop));
  			ret.add(new HashTag(customStartIndex++, "#설레임을주는여자", HashTagManager.HashtagStyle.Style_9, HashTagManager.HashTagPosition.OutsideTop));
  		}

        {
        	// Continues from where the custom block stopped, so ids stay unique within the
        	// returned list.
        	int typeStartIndex = customStartIndex;
        	ret.add(new HashTag(typeStartIndex++,"#daily",HashTagManager.HashtagStyle.Style_10, HashTagManager.HashTagPosition.OutsideTop));
        	ret.add(new HashTag(typeStartIndex++, "#followme", HashTagManager.HashtagStyle.Style_11, HashTagManager.HashTagPosition.OutsideTop));
        	ret.add(new HashTag(typeStartIndex++, "#selfie", HashTagManager.HashtagStyle.Style_7, HashTagManager.HashTagPosition.OutsideTop));
        	ret.add(new HashTag(typeStartIndex++, "#ootd", HashTagManager.HashtagStyle.Style_8, HashTagManager.HashTagPosition.OutsideTop));
        	ret.add(new HashTag(typeStartIndex++, "#f4f", HashTagManager.HashtagStyle.Style_9, HashTagManager.HashTagPosition.OutsideTop));
        	ret.add(new HashTag(typeStartIndex++, "#dailylook", HashTagManager.HashtagStyle.Style_10, HashTagManager.HashTagPosition.OutsideTop));
        	ret.add(new HashTag(typeStartIndex++, "#swag", HashTagManager.HashtagStyle.Style_1, HashTagManager.HashTagPosition.OutsideTop));
        	ret.add(new HashTag(typeStartIndex++, "#bestoftheday", HashTagManager.HashtagStyle.Style_11, HashTagManager.HashTagPosition.OutsideTop));
        	ret.add(new HashTag(typeStartIndex++, "#makeup", HashTagManager.HashtagStyle.Style_1, HashTagManager.HashTagPosition.OutsideTop));
        	ret.add(new HashTag(typeStartIndex++, "#love", HashTagManager.HashtagStyle.Style_6, HashTagManager.HashTagPosition.OutsideTop));
        }
		
		
		return ret;
	}
	
	/**
	 * Fields are public and mutable, so style and position can be null after direct assignment or
	 * deserialization.
	 */
	public static class HashTag implements Serializable{
		public int mId;
		public String mText;
		public HashtagStyle mStyle = HashtagStyle.getDefault();
		public HashTagPosition mPosition = HashTagPosition.getDefault();
		
		public HashTag(int id, String text, HashtagStyle style, HashTagPosition pos){
			this.mId = id;
			this.mText = text;
			this.mStyle = style;
			this.mPosition = pos;
		}
		
		// 잘못된 값으로 채워졌는지 확인
		public void checkValid(){
			// Replaces null style or position with Style_1 and OutsideTop, so later drawing code
			// gets non-null values.
			if(mStyle == null){
				mStyle = HashtagStyle.getDefault();
			}
			if(mPosition == null){
				mPosition = HashTagPosition.getDefault();
			}
		}
	}
	


	/**
	 * This names the side that keeps the tail margin in makeBitmap, which is opposite to where the
	 * tail is drawn. NONE draws no tail.
	 */
	public static enum Position{
		NONE,
		UP,
		DOWN,
		LEFT,
		RIGHT,
	}
}
