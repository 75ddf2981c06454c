/*
 * Holds one ad item's settings and decides whether it may be shown, using counters kept in shared
 * preferences rather than in fields. The day and lifetime counters are stored under keys built
 * from the slot key and the title, so they persist across launches and are shared by any items
 * with the same pair. canShowAds checks, in order, the daily cap, the lifetime cap and whether the
 * needed image is cached on disk under a file name derived from the MD5 of its URL.
 */
package com.weltaria.game.ads.icon;

import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.game.GameActHelper;

import java.io.File;
import java.util.List;

public class IconAdsBeanInfo  {
	
	private String title;//标题
	private String icon;//icon链接
	private String pic;//大图链接
	private List<String> dpUrl;
	/**
	 * A cap of 0 or less makes the item never showable, because a stored count starting at 0 is
	 * always at least the cap.
	 */
	private int day_count; //每天能看到的最大次数
	/**
	 * Lifetime cap, read by moreThenMaxShowCount.
	 */
	private int total;//总次数
	private String actUrl;
	private String adsKey;//广告位
	
	
	public int getDay_count() {
		return day_count;
	}
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total){
		this.total = total;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIcon() {
		return icon;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPic() {
		return pic;
	}
	public void setDpUrl(List<String> dpUrl) {
		this.dpUrl = dpUrl;
	}
	public List<String> getDpUrl() {
		return dpUrl;
	}
	public void setActUrl(String actUrl) {
		this.actUrl = actUrl;
	}
	public String getActUrl() {
		return actUrl;
	}
	public void setDay_count(int day_count) {
		this.day_count = day_count;
	}
	public String getAdsKey() {
		return adsKey;
	}
	public void setAdsKey(String adsKey) {
		this.adsKey = adsKey;
	}
	
	private String getSPPerfix(){
		// For adsKey "a" and title "t" this gives "dbt_icon_ads_a_t", to which "_day_count" or
		// "_total" is appended.
		return "dbt_icon_ads_"+adsKey +"_"+title;
	}
	
	
	/**
	 * Called by the owning bean once 24 hours have passed; the lifetime counter is left as it is.
	 */
	public void resetUserDayCount(){
		String key = getSPPerfix()+"_day_count";
		UserApp.curApp().setSharePrefParamIntValue(key, 0);
	}
	
	/**
	 * Writes back the stored value plus one; a missing key reads as 0, so the first call stores 1.
	 */
	public void addUserDayCount(){
		int count = getUserDayCount();
		count++;
		String key = getSPPerfix()+"_day_count";
		UserApp.curApp().setSharePrefParamIntValue(key, count);
	}
	
	public int getUserDayCount(){
		String key = getSPPerfix()+"_day_count";
		return UserApp.curApp().getSharePrefParamIntValue(key, 0);
	}
	
	
	public boolean canShowAds(int adsType){
		int userCount = getUserDayCount();
		log("每天次数限制，每天总次数:"+day_count+"，当前次数:" + userCount);
		if(userCount>=day_count){//每天次数限制
			return false;
		}
		
		if(moreThenMaxShowCount()){
			return false;
		}
		
		// Cached files are looked up in the external cache directory, inside a folder named after
		// the slot key.
		boolean exits = adsFileExits(GameActHelper.getExternalCacheDirPathStatic() + adsKey + File.separator,adsType);
		if(!exits){
			return false;
		}
		
		return true;
		
	}
	
	
	//是否超过总展示次数限制
	private boolean moreThenMaxShowCount() {
		int userCount = getUserTotal();
		log("总次数限制，总次数:"+total+"，当前次数:" + userCount);
		// A total of 0 or less means no lifetime limit. With total 3, the item stops once it has
		// been shown 3 times.
		if (total > 0 && userCount >= total) {//总次数限制
			return true;
		}
		return false;
	}
	public int getUserTotal(){
		String key = getSPPerfix()+"_total";
		return UserApp.curApp().getSharePrefParamIntValue(key, 0);
	}
	
	public void addUserTotal(){
		int count = getUserTotal();
		count++;
		String key = getSPPerfix()+"_total";
		UserApp.curApp().setSharePrefParamIntValue(key, count);
	}
	
	
	//检测素材是否已缓存：类型1需要大图，类型0需要icon
	public boolean adsFileExits(String dirPath,int adsType){
		boolean iconExits = fileExist(dirPath, icon);
		boolean picExits = fileExist(dirPath, pic);
		
		log("检查" + adsType+ "类型广告素材，icon是否存在:"+iconExits + ",大图是否存在:"+picExits);
		// Type 1 needs the large picture and type 0 needs the icon; any other type passes without
		// either file.
		if(adsType == 1 && !picExits){
			return false;
		}
		if(adsType == 0 && !iconExits){
			return false;
		}
		
		return true;
	}

	//根据链接生成本地缓存文件路径
    public String getDownloadFileName(String dirPath,String url) {
        try {
            // Naming the file by the MD5 of the URL plus ".png" maps the same URL to the same path
            // every time; if hashing fails, null is returned.
            return dirPath + EncryptUtil.getMD5String(url) + ".png";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

    //判断图片是否存在于本地磁盘中
	public boolean fileExist(String dirPath, String url){
        // A null or empty URL counts as not cached.
        if(TextUtils.isEmpty(url)) return false;
        try{
            String fileName = getDownloadFileName(dirPath, url);
            // A null name from getDownloadFileName makes the File constructor throw, and the catch
            // below turns that into false.
            File file = new File(fileName);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	
	@Override
	public String toString() {
		return title +"广告";
	}
	
	private final void log(String msg){
    	UserApp.LogD("DBT-IconAdsView", adsKey + "位置, "+title + "广告, "+msg);
    }
}
