/*
 * Static helpers that store the share-target order and turn a target id into a share intent. The
 * order is kept through AppSettings as target ids joined by single spaces; getSnsList parses that
 * text back into ids, and setSnsList writes it. getIntentById maps each known id to a builder that
 * starts from the generic getShareIntent and then pins the intent to one package or one activity.
 * isSnsAvailable calls getIntentById with a null URI only to check whether the package manager can
 * resolve the result.
 */
package com.android.jcam.submenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.jcam.AppSettings;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SnsManager
{
    private static final String TAG = SnsManager.class.getSimpleName();

    /**
     * MIME type set on every share intent, so only receivers that accept JPEG images resolve it.
     */
    private static String SHARE_MIME_TYPE = "image/jpeg";
    private static String SHARE_SUBJECT = "Title of the post !@#$%"; // not used
    private static String SHARE_TEXT = "Content to share !@#$%";

    /**
     * Reads the stored string, falling back to the ids of items in their given order, and parses
     * it into ids. Null or empty text gives an empty list, never null, and a non-numeric token
     * makes Integer.parseInt throw NumberFormatException.
     */
    public static ArrayList<Integer> getSnsList(Context context, ImageMenuItem[] items){
        ArrayList<Integer> snsIndexes = new ArrayList<Integer>();
        String snsString = AppSettings.readSnsList(context, convertItemsToString(items));
        if (snsString != null && snsString.length() > 0) {
            String[] indexStrings = snsString.split(" ");
            for (int i = 0; i < indexStrings.length; i++) {
                snsIndexes.add(Integer.parseInt(indexStrings[i]));
            }
        }

        return snsIndexes;
    }

    public static void setSnsList(Context context, ImageMenuItem[] items) {
            AppSettings.writeSnsList(context, convertItemsToString(items));
    }

    /**
     * Moves the entry at selected to the front and shifts the entries before it back one place,
     * changing the array in place and returning it. Example: [A, B, C, D] with selected 2 becomes
     * [C, A, B, D]. Selected 0 changes nothing, and an index outside the array throws.
     */
    public static ImageMenuItem[] sortbySelectedIndex(ImageMenuItem[] items, int selected){
        ImageMenuItem selectedObj = items[selected];
        for (int i = selected; i > 0 ; i--) {
            items[i] = items[i - 1];
        }
        items[0] = selectedObj;
        return items;
    }

    /**
     * Joins ids with single spaces and no leading or trailing space, e.g. ids 3, 1 and 7 give "3 1
     * 7".
     */
    private static String convertItemsToString(ImageMenuItem[] items){
        String ret = "";
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                ret += " ";
            }
            ret += Integer.toString(items[i].mId);
        }

        return ret;
    }

    public static boolean isSnsAvailable(Context context, int id) {
        return isIntentAvailable(context, getIntentById(context, id, null));
    }

    /**
     * A null intent, as returned for unmapped ids, counts as unavailable. Otherwise the result is
     * true when at least one activity matches under MATCH_DEFAULT_ONLY.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Any id outside the listed cases returns null. The uri may be null, as in isSnsAvailable,
     * because it is only stored as an extra.
     */
    public static Intent getIntentById(Context context, int id, Uri uri) {
        Intent intent = null;
        switch (id) {
            case SnsMenu.SNS_SHARE:
                intent = getShareIntent(uri);
                break;
            case SnsMenu.SNS_FACEBOOK:
                intent = getFacebookIntent(context, uri);
                break;
            case SnsMenu.SNS_INSTAGRAM:
                intent = getInstagramIntent(uri);
                break;
            case SnsMenu.SNS_WHATSAPP:
                intent = getWhatsAppIntent(uri);
                break;
            case SnsMenu.SNS_FACEBOOK_MESSENGER:
                intent = getFacebookMessengerIntent(uri);
                break;
            case SnsMenu.SNS_WECHAT:
                intent = getWechatIntent(uri);
                break;
            case SnsMenu.SNS_QQ:
                intent = getQqIntent(uri);
                break;
            case SnsMenu.SNS_QQ_I:
                intent = getQqiIntent(uri);
                break;
            case SnsMenu.SNS_QZONE:
                intent = getQzoneIntent(uri);
                break;
            case SnsMenu.SNS_SNAPCHAT:
                intent = getSnapChatIntent(uri);
                break;
            case SnsMenu.SNS_LINE:
                intent = getLineIntent(uri);
                break;
            case SnsMenu.SNS_KAKAOTALK:
                intent = getKakaoTalkIntent(uri);
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * Each package-pinned builder keeps the generic send action and limits delivery to one app
     * package, so the intent resolves only if that app is installed and accepts a JPEG send.
     */
    public static Intent getFacebookIntent(Context context, Uri uri){
        Intent intent = getShareIntent(uri);
        intent.setPackage("com.facebook.katana");
       return intent;
    }

    public static Intent getFacebookMessengerIntent(Uri uri){
        Intent intent = getShareIntent(uri);
        intent.setPackage("com.facebook.orca");
        return intent;
    }

    public static Intent getInstagramIntent(Uri uri){
        Intent intent = getShareIntent(uri);
        intent.setPackage("com.instagram.android");
        return intent;
    }

    public static Intent getWhatsAppIntent(Uri uri){
        Intent intent = getShareIntent(uri);
        intent.setPackage("com.whatsapp");
        return intent;
    }

    /**
     * Pins an explicit component instead of a package, so the named activity class must exist in
     * that app for the intent to resolve.
     */
    public static Intent getWechatIntent(Uri uri){
        Intent intent = getShareIntent(uri);
        intent.setComponent
                (new ComponentName("com.tencent.mm",
                                    "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        return intent;
    }

    /**
     * Also pins an explicit component, so resolution depends on that exact activity class being
     * present.
     */
    public static Intent getQqIntent(Uri uri){
        Intent intent = getShareIntent(uri);
        intent.setComponent
                (new ComponentName("com.tencent.qqlite",
                                    "com.tencent.mobileqq.activity.JumpActivity"));
        return intent;
    }

    public static Intent getQqiIntent(Uri uri){
        Intent intent = getShareIntent(uri);
        intent.setComponent
                (new ComponentName("com.tencent.mobileqqi",
                                    "com.tencent.mobileqq.activity.SplashActivity"));
        return intent;
    }

    private static Intent getQzoneIntent(Uri uri) {
        Intent intent = getShareIntent(uri);
        intent.setPackage("com.qzone");
        return intent;
    }

    private static Intent getSnapChatIntent(Uri uri) {
        Intent intent = getShareIntent(uri);
        intent.setPackage("com.snapchat.android");
        return intent;
    }

    private static Intent getLineIntent(Uri uri) {
        Intent intent = getShareIntent(uri);
        intent.setPackage("jp.naver.line.android");
        return intent;
    }

    private static Intent getKakaoTalkIntent(Uri uri) {
        Intent intent = getShareIntent(uri);
        intent.setPackage("com.kakao.talk");
        return intent;
    }

    /**
     * Builds the generic share: ACTION_SEND with the JPEG type and the URI as EXTRA_STREAM.
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context, and
     * FLAG_GRANT_READ_URI_PERMISSION gives the receiving app read access to a content URI it could
     * not otherwise open.
     */
    public static Intent getShareIntent(Uri uri){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(SHARE_MIME_TYPE);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

}
