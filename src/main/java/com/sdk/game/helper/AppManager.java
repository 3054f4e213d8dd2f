/*
 * Process-wide singleton that throttles password entry. Each failed attempt calls
 * pwdErrorCountDown, which counts failures arriving within a minute of the start of the current
 * run. When enough pile up, it raises the penalty level, sets a lockout end time from
 * mCountdownMap, stores that time through AppUtil and notifies the registered listener. The
 * constructor reads the stored end time back, so a saved lockout is picked up when the instance is
 * created. getTime and displayTime give the remaining lockout as milliseconds and as localised
 * text.
 */
package com.sdk.game.helper;

import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.util.AppUtil;
import com.sdk.game.util.DynamicResource;

import java.util.HashMap;

public class AppManager {

    private static final String TAG = AppManager.class.getSimpleName();
    /**
     * Maps penalty level to lockout length in ms. Level 1 has no penalty, and the level stops at
     * 5 (1 day).
     */
    private HashMap<Integer, Integer> mCountdownMap = new HashMap<>();
    private int mMaxCount = 2; //触发倒计时的输错次数

    private int mCurrentCount;
    private int mCurrentLevel;
    private AppManagerCountdownLister mAppManagerCountdownLister;
    /**
     * 结束时间
     */
    private long endTime = 0L;
    /**
     * Time at which the current run of quick failures began; 0 means no run is open.
     */
    private long lastTime = 0;

    public AppManager() {
        mCurrentCount = 0;
        mCurrentLevel = 1;
        mCountdownMap.put(1, 0); //第一次没有惩罚
        mCountdownMap.put(2, 1 * 60 * 1000); //1分钟
        mCountdownMap.put(3, 10 * 60 * 1000); //10分钟
        mCountdownMap.put(4, 2 * 60 * 60 * 1000); //2小时
        mCountdownMap.put(5, 24 * 60 * 60 * 1000); //1天
        try {
            // The stored value is cast to Long; if reading or the cast fails, the lockout is
            // treated as over.
            endTime = (Long) AppUtil.getItem(ModuleManager.getParentActivity(), "AppPwdErrorEndTime", 0L);
        }catch (Exception e){
            endTime = 0;
        }
    }

    private static class AppManagerHolder {
        private static final AppManager instance_ = new AppManager();
    }

    public void setAppManagerCountdownLister(AppManagerCountdownLister lister){
        this.mAppManagerCountdownLister = lister;
    }

    public static AppManager getInstance() {
        return AppManagerHolder.instance_;
    }

    /**
     * 密码输错超限次，则进行倒计时
     */
    public void pwdErrorCountDown(){
        // The first call only records lastTime. With mMaxCount 2, failures at t=0, 10 s and 20 s
        // go like this: the first opens a run, the second makes the count 1, and the third makes
        // it 2. That raises the level to 2, sets a one-minute lockout and clears lastTime. A
        // failure 60 s or more after lastTime resets the count and opens a new run at the current
        // time.
        if(lastTime > 0){
            if(System.currentTimeMillis() - lastTime < 60 * 1000){ //60秒
                mCurrentCount++;
                if(mCurrentCount >= mMaxCount){ //判断密码输错次数
                    mCurrentCount = 0;
                    // Capped at the map size, 5, so further triggers keep the one-day lockout.
                    mCurrentLevel = Math.min(mCurrentLevel + 1, mCountdownMap.size());
                    //判断时间是否存在，存在则进行更新
                    if(mCountdownMap.get(mCurrentLevel) != null){
                        endTime = mCountdownMap.get(mCurrentLevel) + System.currentTimeMillis();
                        AppUtil.setItem(ModuleManager.getParentActivity(), "AppPwdErrorEndTime", endTime);
                    }
                    if(mAppManagerCountdownLister != null){
                        mAppManagerCountdownLister.start(mCountdownMap.get(mCurrentLevel));
                    }
                    lastTime = 0;
                }
                return;
            }else{
                mCurrentCount = 0;
            }
        }
        lastTime = System.currentTimeMillis();
    }

    public interface AppManagerCountdownLister {
        /**
         * 打开页面
         */
        public void start(int time);
        /**
         * 显示中
         */
        public void update(int time);
    }

    /**
     * 显示倒计时
     */
    public String displayTime(){
        // Example: 3,723,000 ms left gives 0 days, 1 hour, 2 minutes and 3 seconds, so the text is
        // 1, 2 and 3, each followed by its unit string. Zero units are omitted and leftover
        // milliseconds are dropped.
        long time = this.getTime();
        if(time == 0) return "";
        String text = "";
        long day = time / 86400000L;
        time = time % 86400000L;
        long hour = time / 3600000L;
        time = time % 3600000L;
        long minute = time / 60000L;
        time = time % 60000L;
        long second = time / 1000L;
        if(day>0){
            text += day + DynamicResource.getString(ModuleManager.getParentActivity(), "xmsdk_pwd_day");
        }
        if(hour > 0){
            text += hour + DynamicResource.getString(ModuleManager.getParentActivity(), "xmsdk_pwd_hour");
        }
        if(minute > 0){
            text += minute + DynamicResource.getString(ModuleManager.getParentActivity(), "xmsdk_pwd_min");
        }
        if(second > 0){
            text += second + DynamicResource.getString(ModuleManager.getParentActivity(), "xmsdk_pwd_sec");
        }
        return text;
    }

    public int getTime(){
        // Never negative: once endTime has passed, the result is 0. The cast to int holds the
        // one-day maximum of 86,400,000.
        return (int) Math.max(0, endTime - System.currentTimeMillis());
    }


}
