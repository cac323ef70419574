/*
 * Configures an animated image from its XML tag and content description, which DataUtils parses
 * into an AnimateData. The view hides itself when the config says so, for users with ads removed
 * when asked to, or when the country is denied. Otherwise it loads numbered frames from assets,
 * sets timing and starts the animation. A click target, when given, opens the store page, a
 * bundled screen, or an activity named by class, passing a URL or keyword where that target uses
 * one.
 */
package com.facebook.adx.custom.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.adx.ads.webview.GameActivity;
import com.facebook.adx.ads.webview.Playgame;
import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.LogUtils;
import com.facebook.adx.commons.ToolUtils;
import com.facebook.adx.custom.utils.AnimateData;
import com.facebook.adx.custom.utils.DataUtils;
import com.facebook.adx.feedback.FeedbackActivity;
import com.facebook.adx.ui.ImageViewAnimation;

import java.io.IOException;
import java.io.InputStream;

public class AnimationView extends ImageViewAnimation {

    /**
     * Host used to build the game URLs below, produced by ToolUtils.decode once per view.
     */
    private String domain = ToolUtils.decode("4da7c03d60ed87c498aae921b4844772a38a34365805189dc27d09df8fbfe46d");
    /**
     * Built from code without attributes, no config is read and the view stays a plain
     * ImageViewAnimation.
     */
    public AnimationView(Context context) {
        super(context);
    }
    public AnimationView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both values are cast to String, so a tag or description of another type throws
        // ClassCastException.
        String tagData = (String) this.getTag();
        String contentDescription = (String)this.getContentDescription();

        AnimateData data = DataUtils.parseData(tagData, contentDescription);
        // The checks run in this order; hiding for removed ads needs both the config flag and the
        // app's remove-ads state.
        if (data.getHideVip() && AppConfig.getInstance(context).isRemoveAds()){
            LogUtils.log("Disable AnimationView by VIP");
            this.setVisibility(View.GONE);
            return;
        }

        // Without a frame name, the view stays visible but gets no frames, timing or click target.
        if (data.getName() == null){
            LogUtils.log("NO DATA: " + contentDescription);
            return;
        }

        if (!data.getShow()){
            LogUtils.log("Disable AnimationView by Config");
            this.setVisibility(View.GONE);
            return;
        }else{
            if (ToolUtils.checkDeny(context, data.getCountries())){
                this.setVisibility(View.GONE);
                LogUtils.log("Deny AnimationView in Country");
                return;
            }
        }

        // Short forms become full URLs: "menu" gives .../game/items/menu and "game-42" gives
        // .../game/items/42/link; any other value is kept as given.
        if (data.getUrl() != null){
            if (data.getUrl().equals("menu")){
                data.setUrl("https://" + domain + "/api/app2/game/items/" + "menu");
            }else if (data.getUrl().startsWith("game-")){
                data.setUrl("https://" + domain + "/api/app2/game/items/" + data.getUrl().replace("game-", "") + "/link");
            }
        }



        // Frame names use a {num} placeholder counted from 1: "anim/star_{num}.png" with image 3
        // loads star_1, star_2 and star_3. Missing or undecodable frames are skipped, so fewer
        // frames play.
        for (int i = 1; i<= data.getImage(); i++){
            Bitmap bitmap = getBitmapFromAsset(context, data.getName().replace("{num}", String.valueOf(i)));
            if (bitmap != null){
                addImage(bitmap);
            }
        }

        this.setInterval(data.getInterval());

        // Repeat and delay are set only when positive; zero or less leaves whatever
        // ImageViewAnimation already has.
        if (data.getRepeat() > 0){
            this.setRepeat(data.getRepeat());
        }
        if (data.getDelay() > 0){
            this.setDelay(data.getDelay());
        }

        launchAnimation();

        if (data.getTarget() != null){
            if (data.getTarget().equals("rate")){
                this.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the store page of this app's own package.
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                });

            }else {
                Class activityClass = null;
                try {

                    // Three short names map to bundled activities; any other target is taken as a
                    // fully qualified class name, and if no such class exists no click listener is
                    // set.
                    if (data.getTarget().equals("feedback")) activityClass = FeedbackActivity.class;
                    else if (data.getTarget().equals("webview")) activityClass = GameActivity.class;
                    else if (data.getTarget().equals("play")) activityClass = Playgame.class;
                    else activityClass = Class.forName(data.getTarget());

                    final Class finalActivityClass = activityClass;
                    final String finalTarget = data.getTarget();
                    final String finalKeyword = data.getKeyword();
                    final String finalUrl = data.getUrl();
                    this.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, finalActivityClass);
                            if (finalTarget.equals("app_keyword")){
                                intent.putExtra("keyword", finalKeyword);
                            }else if (finalTarget.equals("webview") || finalTarget.equals("play")){
                                intent.putExtra("url", finalUrl);
                            }
                            // NEW_TASK lets this start from a context that is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }else {
            LogUtils.log("#Target IS NULL");
            LogUtils.log(contentDescription);
        }
    }

    /**
     * Returns null when the asset cannot be opened.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName)
    {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap;
        try {
            InputStream istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

}
