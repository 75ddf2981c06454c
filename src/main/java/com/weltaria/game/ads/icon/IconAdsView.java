/*
 * Shows one ad entry either as an icon placed at a given rectangle (type 0) or as a centred large
 * picture over a dimmed background (type 1), decoding both from local files. Tapping the icon
 * opens the picture, and if the picture cannot be decoded the tap goes straight to clickAds.
 * clickAds tries each deep link in order and otherwise opens actUrl with a view intent. showPicAds
 * is shared state: set once the picture is added, cleared by the close button, and used to refuse
 * a second picture, ignore icon taps and consume touches.
 */
package com.weltaria.game.ads.icon;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;
import com.weltaria.game.feed.FeedAdsGameRect;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 热点广告
 */
public class IconAdsView extends RelativeLayout {

    /**
     * Id given to the picture so the close button can align to its top and right edges.
     */
    public static final int VIEW_ID_PIC = 1000;
    public static final String TAG = "DBT-IconAdsView";

    private Context ctx;

    private boolean showPicAds;
    /**
     * 0 shows the icon, 1 shows the picture directly; any other value makes loadAndShow return
     * false.
     */
    private int type;
    private FeedAdsGameRect rect;
    private IconAdsBeanInfo adsBeanInfo;

    private ImageView iconView;
    private ImageView picView;

    public IconAdsView(Context context, int type) {
        super(context);
        ctx = context;
        this.type = type;
        showPicAds = false;
    }

    /**
     * 大图展示时拦截所有触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (showPicAds) {
            return true;
        }
        return false;
    }

    /**
     * The fields are set before the null check. Returns false when either argument is null, the
     * icon bitmap cannot be decoded, or, for type 1, the picture cannot be drawn.
     */
    public boolean loadAndShow(final IconAdsBeanInfo adsBeanInfo, final FeedAdsGameRect rect, final String adsRootPath) {
		this.adsBeanInfo = adsBeanInfo;
        this.rect = rect;
        if (adsBeanInfo == null || rect == null) {
            return false;
        }
        log("开始展示" + rect.name + "广告位，" + adsBeanInfo.toString());
        if (type == 0) {
//            显示ICON图标
            iconView = new ImageView(ctx);
            Bitmap bitmap = getLoacalBitmap(adsBeanInfo.getDownloadFileName(adsRootPath, adsBeanInfo.getIcon()));
            if (bitmap == null) {
                return false;
            }

            iconView.setAdjustViewBounds(true);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setImageBitmap(bitmap);
            // The rectangle's width and height size the icon, and its left and top become margins,
            // positioning it absolutely within this layout.
            LayoutParams param = new LayoutParams(rect.width, rect.height);
            param.leftMargin = rect.left;
            param.topMargin = rect.top;
            iconView.setLayoutParams(param);
            addView(iconView);

            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    log("点击ICON");
                    if (showPicAds) {
                        log("大图已展示，不在响应");
                        return;
                    }
                    // If the picture cannot be shown, the tap acts as a click on the ad itself.
                    if (!drawPicAdsView(adsRootPath)) {
                        clickAds();
                    } else {
                        trackAds(rect.name, "dianji");
                    }
                }
            });

            trackAds(rect.name, "zhanshi");

            return true;
        } else if (1 == type) {

            boolean result = drawPicAdsView(adsRootPath);
            // The show event is recorded whether or not the picture was drawn.
            trackAds(rect.name, "zhanshi");
            return result;
        } else {
            return false;
        }

    }

    private boolean drawPicAdsView(final String adsRootPath) {
        if (showPicAds) {
            log("大图已经展示,不能重复展示");
            return false;
        }
        picView = new ImageView(ctx);

        Bitmap bitmap = getLoacalBitmap(adsBeanInfo.getDownloadFileName(adsRootPath, adsBeanInfo.getPic()));
        if (bitmap == null) {
            return false;
        }
        picView.setImageBitmap(bitmap);
        picView.setAdjustViewBounds(true);
        picView.setId(VIEW_ID_PIC);

        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setPadding(0, 0, 0, 0);

        int picWidth = bitmap.getWidth();
        int picHeight = bitmap.getHeight();

        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);

        // Fits the picture to 80% of screen width unless that makes it too tall. Example: screen
        // 1080x1920, picture 500x1000 gives ratioHor 864/500=1.728, but height 1728 is not below
        // 1536, so the ratio becomes 1.536 and the result is 768x1536.
        float ratioHor = (int) (screenWidth * 0.8) / (float) picWidth;
        float maxHeight = (int) (screenHeight * 0.8);
        float ratioVer = maxHeight / picHeight;
        if (!(ratioHor * picHeight < maxHeight)) { // 按宽度缩放后高度超出限制时按高度缩放
            ratioHor = ratioVer;
        }

        LayoutParams params = new LayoutParams((int) (ratioHor * picWidth),
                (int) (ratioHor * picHeight));
        params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);

        params.setMargins(0, 0, 0, 0);

        picView.setLayoutParams(params);
        picView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                log("点击大图");
                clickAds();
            }
        });
        addView(picView);

        // Semi-transparent black behind the picture; the close button resets it to transparent.
        setBackgroundColor(0xb0000000);

        addCloseButton(picView);

        // Set only after the views are added, so an early failure leaves the view free to try
        // again.
        showPicAds = true;
        return true;
    }

    /**
     * Sends a jump event, then tries deep links in list order and stops at the first that returns
     * 1. Results 0 (skipped) and 2 (failed) move on to the next link. Without a success, a
     * non-empty actUrl is opened instead.
     */
    private void clickAds() {
        UserApp.setAllowShowInter(false);

        int deeplink = 0;

        String adsKey = rect.name;
        String title = adsBeanInfo.getTitle();
        int userTotal = adsBeanInfo.getUserTotal();

        BaseActivityHelper.onEvent(adsKey, title + "_" + "zhanshi" + userTotal + "_" + "tiaozhuan");

        List<String> dpUrl = adsBeanInfo.getDpUrl();
        if (dpUrl != null && dpUrl.size() > 0) {
            for (int i = 0; i < dpUrl.size(); i++) {

                String dp = dpUrl.get(i);
                deeplink = deepLink(ctx, dp);
                if (deeplink == 1) {
                    String deeplinkStr = getDeeplinkUrlPerfix(dp);
                    trackAds(adsKey, "tiaozhuan_" + deeplinkStr);
                    break;
                }

            }
        }
        if (deeplink != 1) {
            // 打开deeplink失败了，判断是否允许使用内部网页来打开
            log("点击大图, deeplink打开结果" + deeplink + "，即将判断是否使用内部浏览器打开");
            if (!TextUtils.isEmpty(adsBeanInfo.getActUrl())) {
                // Requires that this view was created with an Activity context, or the cast
                // throws.
                Activity activity = (Activity) ctx;
                trackAds(rect.name, "tiaozhuan0");
                Uri uri = Uri.parse(adsBeanInfo.getActUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    private String getDeeplinkUrlPerfix(String dp) {
        String s = dp.substring(0, Math.min(10, dp.length()));
        if (dp.contains(":")) {
            String[] split = dp.split(":");
            s = split[0];
        }

        if (s.contains(".")) {
            s = s.replace(".", "_");
        }
        if (s.contains(":")) {
            s = s.replace(":", "");
        }
        if (s.contains("/")) {
            s = s.replace("/", "");
        }

        return s;
    }

    /**
     * Reads the file through the content URI from getFileUri. Returns null on any error, and
     * decodeStream also yields null for data that is not an image; callers treat null as failure.
     */
    private Bitmap getLoacalBitmap(String filePath) {
        File file = new File(filePath);
        Uri uri = BaseActivityHelper.getFileUri(ctx, file);
        ContentResolver cr = ctx.getContentResolver();
        try (InputStream in = cr.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            log("Exception");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 for null, empty, http or ftp links, 1 once an activity starts, and 2 if parsing or
     * starting throws. Clearing the component makes the intent resolve by its action, data and
     * categories.
     */
    public int deepLink(Context context, String uri) {
        if (uri == null) {
            return 0;
        }
        if (uri.length() == 0) {
            return 0;
        }
        if (uri.startsWith("http") || uri.startsWith("ftp")) {
            return 0;
        }
        try {
            log("使用Deeplink:" + uri);
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setComponent(null);

            context.startActivity(intent);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    /**
     * The button sits at the host's top-right with a 4dp inset. A tap removes the picture and the
     * button and clears showPicAds, but any icon stays.
     */
    protected void addCloseButton(final View hostView) {
        Drawable closeBtn = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        final Button button = new Button(ctx);
        button.setBackgroundDrawable(closeBtn);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log("点击关闭按钮");
                showPicAds = false;
                if (picView != null && picView.getParent() != null) {
                    removeView(picView);
                    setBackgroundColor(Color.TRANSPARENT);
                }
                if (button != null && button.getParent() != null) {
                    removeView(button);
                }
            }
        });
        RelativeLayout.LayoutParams btnParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParam.addRule(ALIGN_TOP, hostView.getId());
        btnParam.addRule(ALIGN_RIGHT, hostView.getId());
        int margin = CommonUtil.dip2px(ctx, 4);
        btnParam.setMargins(0, margin, margin, 0);
        addView(button, btnParam);
    }

    /**
     * Does nothing before an entry is set; otherwise sends the position key as the event with
     * title_type as its value.
     */
    public void trackAds(String adsPos, String type) {
        if (adsBeanInfo == null) {
            return;
        }

        String title = adsBeanInfo.getTitle();

        BaseActivityHelper.onEvent(adsPos, title + "_" + type);
    }

    private void log(String msg) {
        String adsPos = "";
        if (rect != null) {
            adsPos = rect.name;
        }
        UserApp.LogD(TAG, adsPos + "位置, " + msg);
    }

    /**
     * Reports the back key as handled whenever this view receives it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return false;
    }
}
