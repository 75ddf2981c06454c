/*
 * Turns a JSON ad configuration, keyed by ad position, into per-position beans and keeps each
 * position's version in shared preferences. It also queues missing icon and picture files for
 * download into a per-position folder under the external cache directory. initSDK and
 * checkConfigModify both run the same chain: parseOnlineParmas, then checkUpdate, then
 * downloadAdsData. checkUpdate also sets the shared versionRose flag, so it must run before
 * checkConfigModify reads that flag. canLoadAds and getShowAds then look up the adopted list by
 * position key.
 */
package com.weltaria.game.ads.icon;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.game.GameActHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconAdsHelper {
    /**
     * Prefix of the shared-preference keys; a position's stored version lives under this prefix
     * plus "_" plus its position key.
     */
    public static final String SP_KEY_LOCAL_PARAMS = "dbt_icon_ads";

    /**
     * Keys read from each position object of the configuration; all three int values must be
     * present or parsing of that position fails.
     */
    private static final String KEY_VERSION = "verion";
    private static final String KEY_INTERVAL = "show_interval";
    private static final String KEY_COUNT = "day_count";
    private static final String KEY_LIST = "list";

    /**
     * Keys read from each entry in a position's list.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_ICON = "icon";
    private static final String KEY_PIC = "pic";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_DPURL = "dpUrl";
    private static final String KEY_ACTURL = "actUrl";

    /**
     * Beans from the configuration text now in use; replaced as a whole, never merged.
     */
    private List<IconAdsBean> iconAdslist;
    /**
     * Cached files for a position go under this path with the position key appended directly,
     * followed by a separator.
     */
    private String rootPath;
    private Context ctx;

    /**
     * Raw text of the adopted configuration, compared verbatim with new text; it becomes null when
     * ads are switched off.
     */
    private String adsConfig;
    /**
     * Set by checkUpdate when any position's version rose.
     */
    private boolean versionRose;

    public IconAdsHelper(Context context) {
        ctx = context;
        iconAdslist = new ArrayList<>();
        rootPath = GameActHelper.getExternalCacheDirPathStatic();
    }

    /**
     * Adopts params without comparison and ignores checkUpdate's result, since an empty adsPos
     * matches no position except one keyed by an empty string.
     */
    public void initSDK(String params) {
        adsConfig = params;
        iconAdslist = parseOnlineParmas(params);
        checkUpdate("", iconAdslist);
        downloadAdsData();
    }

    /**
     * Returns true when the shown state of adsPos must change. If both configs are non-empty and
     * differ, the new text is adopted only when some position's version rose; otherwise the old
     * config and list stay.
     */
    public boolean checkConfigModify(String params, String adsPos) {
        // Cases: both empty gives false; equal texts give false; config removed gives true and
        // clears the list; first config gives true and adopts it; otherwise the version check
        // below decides.
        if (TextUtils.isEmpty(params) && TextUtils.isEmpty(adsConfig)) {
            log(adsPos, "checkConfig-参数为空，不展示");
            return false;
        }
        if (!TextUtils.isEmpty(params) && !TextUtils.isEmpty(adsConfig) && params.equals(adsConfig)) {
            log(adsPos, "checkConfig-参数不变,不需要更新");
            return false;
        }

        // Clearing the list makes canLoadAds and getShowAds fail for every position until a new
        // config arrives.
        if (!TextUtils.isEmpty(adsConfig) && TextUtils.isEmpty(params)) {
            adsConfig = null;
            iconAdslist.clear();
            log(adsPos, "checkConfig-本地参不为空，在线配置参数为空,关闭广告");
            return true;
        }
        if (TextUtils.isEmpty(adsConfig) && !TextUtils.isEmpty(params)) {
            adsConfig = params;
            iconAdslist = parseOnlineParmas(params);
            checkUpdate(adsPos, iconAdslist);
            downloadAdsData();
            log(adsPos, "checkConfig-本地参数为空，在线配置参数不为空,打开广告");
            return true;
        }

        // Example: stored version 3 and new text still at version 3 everywhere but with changed
        // titles leaves versionRose false, so the method returns false and keeps the old list. If
        // position "a" rose to 4, the text is adopted, but the method returns true only when
        // adsPos is "a".
        List<IconAdsBean> list = parseOnlineParmas(params);
        boolean modify = checkUpdate(adsPos, list);
        if (versionRose) {
            adsConfig = params;
            iconAdslist = list;
            downloadAdsData();
            log(adsPos, "checkConfig-版本号有更新。");
            return modify;
        }

        return false;

    }

    /**
     * Any exception (malformed JSON, missing key, wrong type) ends parsing. Positions finished
     * before the failure stay in the result, and the failing one and any later ones are dropped.
     */
    private List<IconAdsBean> parseOnlineParmas(String params) {
        log("", "开始解析配置");
        List<IconAdsBean> finalList = new ArrayList<>();
        if (params == null || params.length() == 0) {
            return finalList;
        }

        try {
            JSONObject configJson = new JSONObject(params);
            Iterator it = configJson.keys();
            while (it.hasNext()) {
//                广告位参数
                String key = (String) it.next();
                JSONObject adsParams = configJson.getJSONObject(key);
                int verion = adsParams.getInt(KEY_VERSION);
                int dayCount = adsParams.getInt(KEY_COUNT);
                int showInterval = adsParams.getInt(KEY_INTERVAL);

                List<IconAdsBeanInfo> adsList = new ArrayList<>();
                JSONArray listArray = adsParams.getJSONArray(KEY_LIST);
                String adsBeanListLog = key + "位置，广告列表";
                if (listArray != null && listArray.length() > 0) {
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject adsBeanParams = listArray.getJSONObject(i);
//                        广告内容
                        IconAdsBeanInfo bean = new IconAdsBeanInfo();
                        bean.setTitle(adsBeanParams.getString(KEY_TITLE));
                        bean.setIcon(adsBeanParams.getString(KEY_ICON));
                        bean.setPic(adsBeanParams.getString(KEY_PIC));
                        // The position's day count is copied onto every entry in its list.
                        bean.setDay_count(dayCount);
                        int userTotal = adsBeanParams.getInt(KEY_TOTAL);
                        bean.setTotal(userTotal);

                        List<String> dpList = new ArrayList<>();
                        // dpUrl must be an array; an empty array yields an empty link list.
                        JSONArray dpUrlArray = adsBeanParams.getJSONArray(KEY_DPURL);
                        if (dpUrlArray != null && dpUrlArray.length() > 0) {
                            for (int j = 0; j < dpUrlArray.length(); j++) {
                                dpList.add(dpUrlArray.getString(j));
                            }
                        }

                        bean.setDpUrl(dpList);
                        bean.setActUrl(adsBeanParams.getString(KEY_ACTURL));
                        // Each entry records its position key so later code can tell which
                        // position it belongs to.
                        bean.setAdsKey(key);

                        adsList.add(bean);
                        adsBeanListLog += ("," + bean.toString());
                    }
                }
                IconAdsBean adsBean = new IconAdsBean(key, verion, showInterval, adsList);
                finalList.add(adsBean);
                log("", adsBeanListLog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return finalList;
    }

    /**
     * Resets versionRose, then compares each bean's version with the stored one, which defaults to
     * 0. Example: stored 2, online 3 stores 3, empties that position's cache folder and sets
     * versionRose. The return value is true only if the bean that rose has the key adsPos.
     */
    private boolean checkUpdate(String adsPos, List<IconAdsBean> list) {
        boolean result = false;
        versionRose = false;
        if (list != null && list.size() > 0) {
            for (IconAdsBean bean : list) {
                bean.loadAdsShowInfo(ctx);

                int local = UserApp.curApp().getSharePrefParamIntValue(SP_KEY_LOCAL_PARAMS + "_" + bean.adsKey, 0);
                log(bean.adsKey, "本地版本号：" + local + ",在线版本号：" + bean.verion);
                if (local < bean.verion) {
                    versionRose = true;
                    // The new version is written at once, so a later check with the same version
                    // no longer counts as a rise.
                    UserApp.curApp().setSharePrefParamIntValue(SP_KEY_LOCAL_PARAMS + "_" + bean.adsKey, bean.verion);
//                    删除本地缓存
                    delDir(new File(rootPath + bean.adsKey));
//                    删除成功之后，强制将该位置的广告状态设置为true
                    if (adsPos.equals(bean.adsKey)) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * For every entry, collects a {local file name, remote URL} pair for each non-empty icon or
     * picture that is not yet on disk. All pairs go to one download request, and nothing starts
     * when the list is empty. An exception skips only the rest of that entry.
     */
    private void downloadAdsData() {
        List<String[]> downloadList = new ArrayList<>();
        for (IconAdsBean bean : iconAdslist) {
            List<IconAdsBeanInfo> adsList = bean.adsList;
            if (adsList == null || adsList.size() <= 0) {
                continue;
            }
            for (IconAdsBeanInfo b : adsList) {
                try {
                    String localRootPath = rootPath + bean.adsKey + File.separator;
                    if (!TextUtils.isEmpty(b.getIcon()) && !b.fileExist(localRootPath, b.getIcon())) {
                        //                  获取ICON图片
                        downloadList.add(new String[]{b.getDownloadFileName(localRootPath, b.getIcon()), b.getIcon()});
                    }
                    if (!TextUtils.isEmpty(b.getPic()) && !b.fileExist(localRootPath, b.getPic())) {
                        //                  获取大图ICON
                        downloadList.add(new String[]{b.getDownloadFileName(localRootPath, b.getPic()), b.getPic()});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (downloadList.size() > 0) {
            new AnsyRequestIconAds(ctx).startDownload(downloadList);
        }
    }

    /**
     * Deletes files recursively; directories, including the starting one, are emptied but left in
     * place. A null listFiles result is treated as empty.
     */
    private void delDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                delDir(f);
            } else {
                f.delete();
            }
        }

    }

    /**
     * True only when a position with this key exists and its list has at least one entry.
     */
    public boolean canLoadAds(String adsPos) {
        if (iconAdslist == null || iconAdslist.size() == 0) {
            return false;
        }
        for (IconAdsBean bean : iconAdslist) {
            if (adsPos.equals(bean.adsKey)) {
                if (bean.adsList == null || bean.adsList.size() <= 0) {
                    continue;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Hands the choice to the matching bean's getShowAds with the given width; returns null when
     * no position matches.
     */
    public IconAdsBeanInfo getShowAds(String adsPos, int width) {
        if (iconAdslist == null || iconAdslist.size() == 0) {
            return null;
        }
        for (IconAdsBean bean : iconAdslist) {
            if (adsPos.equals(bean.adsKey)) {
                return bean.getShowAds(width);
            }
        }
        return null;
    }

    /**
     * Prefixes the message with the position when one is given, so parse-time logs with an empty
     * position carry no prefix.
     */
    private static final void log(String adsPos, String msg) {
        if (!TextUtils.isEmpty(adsPos)) {
            adsPos += "位置, ";
        }
        UserApp.LogD(IconAdsView.TAG, adsPos + msg);
    }
}
