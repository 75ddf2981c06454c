/*
 * Tests for IconAdsHelper and IconAdsView. Configs are JSON strings in which each position key
 * maps to a version, a daily count, a show interval in seconds and a list of ads. Images either
 * come from a Loopback server and are awaited on disk, or are written in advance by cache() with
 * the version marked as seen, so nothing is fetched. An image is cached at the external cache dir
 * + key + "/" + MD5 of its URL + ".png".
 */
package com.weltaria.game.ads.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.game.GameAct;
import com.weltaria.game.GameActHelper;
import com.weltaria.game.Loopback;
import com.weltaria.game.feed.FeedAdsGameRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class IconAdsTest {
    private final GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();

    /**
     * Solid PNG of the given size. Widths differ (40 served, 60 cached) so a test can tell which
     * image it read.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static String ad(String title, String url, int total, String dpUrl, String actUrl) {
        return "{\"title\":\"" + title + "\",\"icon\":\"" + url + title + "_icon.png\",\"pic\":\"" + url + title
                + "_pic.png\",\"total\":" + total + ",\"dpUrl\":[" + dpUrl + "],\"actUrl\":\"" + actUrl + "\"}";
    }

    /**
     * The version key is written "verion", the spelling this config uses.
     */
    private static String position(String key, int version, int dayCount, int interval, String... ads) {
        return "\"" + key + "\":{\"verion\":" + version + ",\"day_count\":" + dayCount + ",\"show_interval\":"
                + interval + ",\"list\":[" + String.join(",", ads) + "]}";
    }

    private static File cached(String key, String url) throws Exception {
        return new File(GameActHelper.getExternalCacheDirPathStatic() + key + "/" + EncryptUtil.getMD5String(url) + ".png");
    }

    /** The images of a position as if downloaded, and its version as already seen, so nothing is fetched. */
    private static void cache(String key, int version, String url, String... titles) throws Exception {
        // Storing the version as already seen is what keeps initSDK from fetching this position's
        // images.
        UserApp.curApp().setSharePrefParamIntValue(IconAdsHelper.SP_KEY_LOCAL_PARAMS + "_" + key, version);
        for (String title : titles) {
            for (String name : new String[]{title + "_icon.png", title + "_pic.png"}) {
                File file = cached(key, url + name);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), png(60, 30));
            }
        }
    }

    @Test
    public void configDownloadsImagesAndNewVersionClearsCache() throws Exception {
        byte[] image = png(40, 20);
        // Every path gets the same 40x20 PNG.
        HttpServer server = Loopback.serve(exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        String url = Loopback.url(server, "");
        String ads1 = position("p1", 1, 3, 0, ad("A", url, 0, "", ""));
        String ads2 = position("p2", 1, 3, 0, ad("B", url, 0, "", ""));
        IconAdsHelper helper = new IconAdsHelper(act);
        helper.initSDK("{" + ads1 + "," + ads2 + "}");
        File[] files = {cached("p1", url + "A_icon.png"), cached("p1", url + "A_pic.png"),
                cached("p2", url + "B_icon.png"), cached("p2", url + "B_pic.png")};
        Loopback.idleUntil(() -> files[0].exists() && files[1].exists() && files[2].exists() && files[3].exists());
        // Width 40 shows the file came from the server.
        assertEquals(40, android.graphics.BitmapFactory.decodeFile(files[3].getPath()).getWidth());
        assertTrue(helper.canLoadAds("p1"));

        // An unchanged config reports no modification.
        assertFalse(helper.checkConfigModify("{" + ads1 + "," + ads2 + "}", "p1"));
        File stale = new File(files[0].getParentFile(), "stale.png");
        Files.write(stale.toPath(), image);
        // Raising p1's version from 1 to 2 reports a change, empties p1's cache directory
        // (stale.png is deleted) and downloads its images again.
        assertTrue(helper.checkConfigModify("{" + position("p1", 2, 3, 0, ad("A", url, 0, "", "")) + "," + ads2 + "}", "p1"));
        assertFalse(stale.exists());
        Loopback.idleUntil(() -> files[0].exists() && files[1].exists());
        String ads3 = position("p2", 2, 3, 0, ad("C", url, 0, "", ""));
        // Only p2 changed, so the check for p1 is false, yet p2's new ad C is still downloaded.
        assertFalse(helper.checkConfigModify("{" + position("p1", 2, 3, 0, ad("A", url, 0, "", "")) + "," + ads3 + "}", "p1"));
        File picture = cached("p2", url + "C_pic.png");
        Loopback.idleUntil(picture::exists);
        assertEquals("C", helper.getShowAds("p2", 1).getTitle());
        server.stop(0);

        // An empty config counts as modified, and p1 can then no longer load ads.
        assertTrue(helper.checkConfigModify("", "p1"));
        assertFalse(helper.canLoadAds("p1"));
    }

    @Test
    public void pickFollowsDailyTotalAndIntervalRules() throws Exception {
        // Port 9 is never reached, because every image used is already cached.
        String url = "http://127.0.0.1:9/";
        cache("d", 1, url, "A", "B");
        cache("t", 1, url, "T");
        cache("i", 1, url, "I");
        // d allows 2 showings a day with two ads, t has an ad with total 1, and i has a
        // 3600-second show interval.
        String config = "{" + position("d", 1, 2, 0, ad("A", url, 0, "", ""), ad("B", url, 0, "", "")) + ","
                + position("t", 1, 5, 0, ad("T", url, 1, "", "")) + ","
                + position("i", 1, 5, 3600, ad("I", url, 0, "", "")) + "}";
        IconAdsHelper helper = new IconAdsHelper(act);
        helper.initSDK(config);

        StringBuilder picked = new StringBuilder();
        for (IconAdsBeanInfo info; (info = helper.getShowAds("d", 1)) != null; ) {
            picked.append(info.getTitle());
        }
        // The two ads alternate, each shown twice, and then getShowAds returns null.
        assertEquals("ABAB", picked.toString());

        assertEquals("T", helper.getShowAds("t", 1).getTitle());
        // With total 1, the ad is given once and then refused.
        assertNull(helper.getShowAds("t", 1));

        IconAdsBeanInfo shown = helper.getShowAds("i", 0);
        // Within the interval a second argument of 1 is refused, while 0 returns the same object
        // again.
        assertNull(helper.getShowAds("i", 1));
        assertSame(shown, helper.getShowAds("i", 0));

        // Sets the last show time to two days ago (in seconds), so a new helper starts a new day
        // and gives A first again.
        UserApp.curApp().setSharePrefParamIntValue("dbt_icon_ads_d_last_show_time",
                (int) (System.currentTimeMillis() / 1000) - 2 * 86400);
        IconAdsHelper nextDay = new IconAdsHelper(act);
        nextDay.initSDK(config);
        assertEquals("A", nextDay.getShowAds("d", 1).getTitle());
    }

    @Test
    public void viewShowsIconThenPictureAndOpensTheAd() throws Exception {
        String url = "http://127.0.0.1:9/";
        cache("v", 1, url, "A", "B");
        IconAdsHelper helper = new IconAdsHelper(act);
        helper.initSDK("{" + position("v", 1, 5, 0, ad("A", url, 0, "\"weltaria://open\"", ""),
                ad("B", url, 0, "\"http://web\"", "https://example.com/b")) + "}");
        FeedAdsGameRect rect = new FeedAdsGameRect();
        rect.name = "v";
        rect.left = 10;
        rect.top = 20;
        rect.width = 50;
        rect.height = 40;
        String root = GameActHelper.getExternalCacheDirPathStatic() + "v/";

        IconAdsView view = new IconAdsView(act, 0);
        act.setContentView(view);
        // In mode 0 the icon is placed with the rect's left and top as margins and its width and
        // height as size.
        assertTrue(view.loadAndShow(helper.getShowAds("v", 0), rect, root));
        ImageView icon = (ImageView) view.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(50, params.width);
        assertEquals(40, params.height);

        icon.performClick();
        View picture = view.findViewById(IconAdsView.VIEW_ID_PIC);
        Button close = (Button) view.getChildAt(2);
        assertEquals(3, view.getChildCount());
        // Clicking the icon adds the picture and a close button (three children); close removes
        // both, leaving the icon alone.
        close.performClick();
        assertEquals(1, view.getChildCount());
        assertSame(icon, view.getChildAt(0));

        icon.performClick();
        view.findViewById(IconAdsView.VIEW_ID_PIC).performClick();
        assertEquals("weltaria://open", shadowOf(act).getNextStartedActivity().getDataString());
        // The back key is consumed while the view is shown.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        IconAdsView pictureView = new IconAdsView(act, 1);
        act.setContentView(pictureView);
        assertTrue(pictureView.loadAndShow(helper.getShowAds("v", 1), rect, root));
        pictureView.findViewById(IconAdsView.VIEW_ID_PIC).performClick();
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/b", web.getDataString());

        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBT-Event")) {
            events.append(item.msg).append(';');
        }
        // Each event is logged under "DBT-Event" as "<position>: <title>_<event>". A's jump logs
        // "_tiaozhuan_weltaria" and B's logs "_tiaozhuan0".
        assertEquals("v: A_zhanshi;v: A_dianji;v: A_dianji;v: A_zhanshi1_tiaozhuan;v: A_tiaozhuan_weltaria;"
                + "v: B_zhanshi;v: B_zhanshi1_tiaozhuan;v: B_tiaozhuan0;", events.toString());
    }
}
