/*
 * Defines integer ids and a fixed array of image menu items (id, icon and, for most, a label
 * string resource) for a list of sharing targets, plus a factory for an extra "more" item.
 * Controllers can look these items up by id with the helpers in SubMenuController.
 */
package com.android.jcam.submenu;

import com.android.camera2.R;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

public class SnsMenu {
	/**
	 * Ids 0 through 11 run without gaps and match each entry's position in ITEMS, so ITEMS[id] is
	 * the item for that id as long as the array order below is kept.
	 */
	public static final int SNS_SHARE = 0;
	public static final int SNS_FACEBOOK = 1;
	public static final int SNS_INSTAGRAM = 2;
	public static final int SNS_WHATSAPP = 3;
	public static final int SNS_FACEBOOK_MESSENGER = 4;
	public static final int SNS_WECHAT = 5;
	public static final int SNS_QQ = 6;
	public static final int SNS_QQ_I = 7;
	public static final int SNS_QZONE= 8;
	public static final int SNS_SNAPCHAT = 9;
	public static final int SNS_LINE = 10;
	public static final int SNS_KAKAOTALK = 11;

    /**
     * Lies outside 0 to 11, so it cannot collide with an ITEMS entry; it is not in ITEMS and is
     * only produced by getMoreItem.
     */
    public static final int SNS_MORE = 100;

	/**
	 * The first entry is built from an id and an icon only, while every other entry also passes a
	 * label string resource.
	 */
	public static final ImageMenuItem[] ITEMS = new ImageMenuItem[]{
		new ImageMenuItem(SNS_SHARE, R.drawable.ic_share_android),
		new ImageMenuItem(SNS_FACEBOOK, com.bratevik.sticker.beauty.R.drawable.sns_facebook_d, com.bratevik.sticker.beauty.R.string.sns_facebook),
		new ImageMenuItem(SNS_INSTAGRAM, com.bratevik.sticker.beauty.R.drawable.sns_instagram_d, com.bratevik.sticker.beauty.R.string.sns_instagram),
		new ImageMenuItem(SNS_WHATSAPP, com.bratevik.sticker.beauty.R.drawable.sns_whatapp_d, com.bratevik.sticker.beauty.R.string.sns_whatsapp),
		new ImageMenuItem(SNS_FACEBOOK_MESSENGER, com.bratevik.sticker.beauty.R.drawable.sns_facebook_messenger_d, com.bratevik.sticker.beauty.R.string.sns_facebook_messenger),
		new ImageMenuItem(SNS_WECHAT, com.bratevik.sticker.beauty.R.drawable.sns_wechat_d, com.bratevik.sticker.beauty.R.string.sns_wechat),
		new ImageMenuItem(SNS_QQ, com.bratevik.sticker.beauty.R.drawable.sns_qq_d, com.bratevik.sticker.beauty.R.string.sns_qq),
		new ImageMenuItem(SNS_QQ_I, com.bratevik.sticker.beauty.R.drawable.sns_qqi_d, com.bratevik.sticker.beauty.R.string.sns_qq_i),
		new ImageMenuItem(SNS_QZONE, com.bratevik.sticker.beauty.R.drawable.sns_qzone_d, com.bratevik.sticker.beauty.R.string.sns_qzone),
		new ImageMenuItem(SNS_SNAPCHAT, com.bratevik.sticker.beauty.R.drawable.sns_snapchat_d, com.bratevik.sticker.beauty.R.string.sns_snapchat),
		new ImageMenuItem(SNS_LINE, com.bratevik.sticker.beauty.R.drawable.sns_line_d, com.bratevik.sticker.beauty.R.string.sns_line),
		new ImageMenuItem(SNS_KAKAOTALK, com.bratevik.sticker.beauty.R.drawable.sns_kakaotalk_d, com.bratevik.sticker.beauty.R.string.sns_kakaotalk)
	};

	/**
	 * Returns a new item on every call, with an icon but no label resource, like the first ITEMS
	 * entry.
	 */
	public static final ImageMenuItem getMoreItem() {
		return new ImageMenuItem(SNS_MORE, com.bratevik.sticker.beauty.R.drawable.sns_more);
	}
}
