/*
 * Chooses which ad in one slot's list to show, keeping a minimum number of seconds between shows
 * and balancing shows by per-day counts. loadAdsShowInfo must run first: it loads the last show
 * time from shared preferences and, once 24 hours have passed, clears that time and every item's
 * day count. getShowAds then either rotates to the least-shown eligible item and records the show,
 * or, while the interval is still running, repeats the current item for type 0 without counting
 * it.
 */
package com.weltaria.game.ads.icon;

import android.content.Context;

import com.weltaria.common.UserApp;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IconAdsBean {
	public String adsKey;
	public int verion;
	/**
	 * Minimum number of seconds between two recorded shows, compared against lastShowTime.
	 */
	public int show_interval; //展示间隔
	public List<IconAdsBeanInfo> adsList;
	/**
	 * Seconds since the epoch, held as an int; 0 means no show has been recorded.
	 */
	private int lastShowTime;
	/**
	 * The item returned last, reused while the interval has not yet elapsed.
	 */
	private IconAdsBeanInfo currentInfo ;
	
	public IconAdsBean(String adsKey,int verion,int show_interval,List<IconAdsBeanInfo> adsList){
		this.adsKey = adsKey;
		this.verion = verion;
		this.show_interval = show_interval;
		this.adsList = adsList;
	}
	
	public void loadAdsShowInfo(Context ctx){
		//获取上一次广告展示时间
		String pre = "dbt_icon_ads_"+adsKey;
		lastShowTime = UserApp.curApp().getSharePrefParamIntValue(pre+"_last_show_time", 0);
		int curTime =(int) (new Date().getTime() / 1000);
		// Integer division gives whole days: 90000 s elapsed gives 1 and resets the counts, while
		// 80000 s gives 0 and keeps them. The window is 24 hours from the last show, not a
		// calendar day, and with no stored time (0) the reset happens on every load.
		int intervalDay = (curTime - lastShowTime)/(3600*24);
		if(intervalDay >=1){//距上次展示已满一天，清空当日展示次数
			log("跨天");
			lastShowTime = 0;
			UserApp.curApp().setSharePrefParamIntValue(pre+"_last_show_time", 0);
			if(adsList!=null && adsList.size()>0){
				for (IconAdsBeanInfo info : adsList) {
					info.resetUserDayCount();
				}
			}
		}
		
		log(String.format(Locale.ENGLISH,"更新广告信息,上一次展示时间：%d,  间隔天数:%d",lastShowTime,intervalDay));
	}
	
	//获取即将展示的广告
	public IconAdsBeanInfo getShowAds(int adsType){
		log("开始获取将要展示的广告");
		int curTime =(int) (new Date().getTime() / 1000);
		log("时间间隔限制, 最小间隔时间:" + show_interval +  ",当前间隔时间:" + (curTime-lastShowTime));
		// Without a prior loadAdsShowInfo call, lastShowTime stays 0 and this check always passes.
		if((curTime-lastShowTime)>=show_interval){//间隔时间已到
			if(adsList!=null && adsList.size()>0){
				
				//取当日展示次数最少且可展示的广告
				log("广告每天展示次数升序排序结束【前前前】的广告列表,取最小值的第一个");
				for (IconAdsBeanInfo info : adsList) {
					log(info.toString() + "当天展示次数:"+info.getUserDayCount() + ",总展示次数:"+info.getUserTotal());
				}
				int showCount = 999;
				int showIndex = -1;
				for (int index = 0 ; index < adsList.size(); index ++) {
					IconAdsBeanInfo temp =  adsList.get(index);
					int tempC = temp.getUserDayCount();
					// The strict < keeps the first of equal counts, so day counts [2,1,1] with
					// every item eligible pick index 1. Starting from 999 means an item whose
					// count is 999 or more is never picked.
					if(tempC<showCount && temp.canShowAds(adsType)){
						showCount = tempC;
						showIndex = index; 
					}
				}
				
				if(showIndex != -1 && showIndex < adsList.size() && showCount != 999){
					IconAdsBeanInfo info = adsList.get(showIndex);
					// Only this branch counts a show and restarts the interval; the reuse path
					// below counts nothing.
					info.addUserDayCount();
					info.addUserTotal();
					lastShowTime = curTime;
					String pre = "dbt_icon_ads_"+adsKey;
					UserApp.curApp().setSharePrefParamIntValue(pre+"_last_show_time", lastShowTime);
					currentInfo = info ;
					log(info.toString()+ "即将展示");
					return info;
				}
			}
		}else{
			// Any type other than 0 gets null until the interval has passed.
			if(adsType == 0){
				log("间隔时间未到，不轮转，继续展示上次展示的广告");
				//间隔时间未到，不轮转
				if(currentInfo != null){
					log(currentInfo.toString()+ "即将展示");
					return currentInfo;
				}
				
				if(adsList == null){
					return null;
				}
				
				log("广告每天展示次数升序排序结束【前前前】的广告列表,取最大值的最后一个");
				for (IconAdsBeanInfo info : adsList) {
					log(info.toString() +
							"当天展示次数:"+info.getUserDayCount() 
							+ ",总展示次数:"+info.getUserTotal());
				}
				
				int showIndex = -1;
				int showCount = 0;
				//从后往前查找当日展示次数最多且可展示的广告
				for(int index = adsList.size()-1 ; index>= 0 ;index --){
					IconAdsBeanInfo info = adsList.get(index);
					int tempC = info.getUserDayCount();
					if(tempC>0){
						if(tempC>showCount && info.canShowAds(adsType)){
							showIndex = index;
							showCount = tempC;
						}
					}
				}
				
				if(showIndex != -1 && showIndex < adsList.size() && showCount!=0){
					currentInfo = adsList.get(showIndex);
					log(currentInfo.toString()+ "即将展示");
					return currentInfo;
				}
			}
		}
		return null;
	}
	
	private final void log(String msg){
    	UserApp.LogD("DBT-IconAdsView", adsKey + "位置, "+msg);
    }
}
