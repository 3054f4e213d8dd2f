/*
 * Sends each game lifecycle event to three trackers: Firebase, AppsFlyer and Facebook's
 * AppEventsLogger. Install, login, registration and role events also go to ReportManager for the
 * backend. It is a lazily created singleton, and init must run first, because the stored activity
 * is used for device IDs and for the persisted once-only flags behind the per-role milestone
 * events. Most tracker calls run inside try blocks that swallow or print exceptions. The first
 * failing call in a block skips the rest of that block.
 */
package com.sdk.game.helper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.sdk.game.util.AppUtil;
import com.sdk.game.util.Hardware;

import java.util.HashMap;
import java.util.Map;

public class LogManager {
  private final static String TAG = LogManager.class.getSimpleName();

  /**
   * Set by init and used by getAppsFlyerBaseParams and isFirst(String). The activity arguments of
   * the event methods are passed only to Firebase.
   */
  private Activity activity;

  /**
   * Set only by firstRun. The local variable of the same name in isFirst(String) shadows it.
   */
  private boolean isFirst;

  /**
   * Holder idiom: the instance is created when LogManagerHolder is first loaded, and JVM class
   * initialisation makes that creation happen once even across threads.
   */
  public static LogManager getInstance() {
    return LogManagerHolder.instance_;
  }

  private static class LogManagerHolder {
    private static final LogManager instance_ = new LogManager();
  }

  public void init(Activity activity) {
    this.activity = activity;
  }

  /**
   * Does not check whether this is really the first run; the caller decides. The calls go in order
   * Firebase, AppsFlyer, Facebook, then reportInstall. An exception in an earlier call means the
   * backend install report is never sent.
   */
  public void firstRun(Activity activity) {
    isFirst = true;
    // 首次激活
    try {
      FirebaseManager.getInstance().log(activity, "own_install");
      FirebaseManager.getInstance().log(activity, "launch");
      AppsFlyerManager.getInstance().log("own_install");
      AppsFlyerManager.getInstance().log("launch");
      AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("own_install");
      AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("launch");
      ReportManager.getInstance().reportInstall();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns a new map on each call so callers can add event keys. The device id comes from the
   * init activity, while gaid and account come from ToolManager's current state.
   */
  private Map<String, Object> getAppsFlyerBaseParams() {
    Map<String, Object> map = new HashMap<>();
    map.put("did", Hardware.getUUID(activity));
    map.put("gaid", ToolManager.getInstance().getGoogleAdid());
    map.put("uname", ToolManager.getInstance().getUserInfoModel().getAccount());
    return map;
  }

  /**
   * Unlike register, the AppsFlyer payload here has only logintype and omits the base device and
   * account fields.
   */
  public void login(Activity activity, UserModel userModel) {
    //登录
    try {
      FirebaseManager.getInstance().log(activity, "login");
      Map<String, Object> p = new HashMap<>();
      p.put("logintype", userModel.getLoginType());
      AppsFlyerManager.getInstance().log("login", p);
      AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("login");
      ReportManager.getInstance().reportLoginAccount(userModel.getAccount(), userModel.getLoginType());
    } catch (Exception e) {}
  }

  /**
   * Reads a persisted boolean that defaults to true, and flips it to false the first time it is
   * seen. For example, "logJoinGangs42" returns true once and false on every later call. The flag
   * is written before any event is sent, so a failed send is not retried.
   */
  private boolean isFirst(String key) {
    boolean isFirst = (boolean) AppUtil.getItem(activity, key, true);
    if (isFirst) {
      AppUtil.setItem(activity, key, false);
      return true;
    }
    return false;
  }

  // 首次注册
  public void register(Activity activity, String account) {
    // The regtype comes from ToolManager's current user info, not from an argument, so the user
    // model must be updated before this call. The account doubles as af_content_id.
    try {
      FirebaseManager.getInstance().log(activity, "register");
      Map<String, Object> p = getAppsFlyerBaseParams();
      p.put("af_content_id", account);
      int type = ToolManager.getInstance().getUserInfoModel().getLoginType();
      p.put("regtype", type);
      AppsFlyerManager.getInstance().log("register", p);
      AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("register");
      ReportManager.getInstance().reportRegister(account, type);
      Log.e("aaa", "-------register ss");
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("aaa", "-------register ff");
    }
  }

  // 创建角色 serverId,roleId,roleCreateTime
  public void roleCreate(Activity activity, ExtraDataParameters extraDataParameters) {
    // AppsFlyer gets the base params plus server, role and role creation time. The backend report
    // receives the full parameters object.
    try {
      FirebaseManager.getInstance().log(activity, "create_role");
      Map<String, Object> p = getAppsFlyerBaseParams();
      p.put("serverid", extraDataParameters.getServerId());
      p.put("roleid", extraDataParameters.getRoleId());
      p.put("roleregtime", extraDataParameters.getRoleCreateTime());
      AppsFlyerManager.getInstance().log("create_role", p);
      AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("create_role");
      ReportManager.getInstance().reportCreateRole(extraDataParameters);
    } catch (Exception e) {}
  }

  // 角色登录 serverId,roleId
  public void roleLogin(Activity activity, ExtraDataParameters extraDataParameters) {
    // Same as roleCreate but without roleregtime. There is no once-only check, so every call sends
    // to all trackers.
    try {
      FirebaseManager.getInstance().log(activity, "login_role");
      Map<String, Object> p = getAppsFlyerBaseParams();
      p.put("serverid", extraDataParameters.getServerId());
      p.put("roleid", extraDataParameters.getRoleId());
      AppsFlyerManager.getInstance().log("login_role", p);
      AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("login_role");
      ReportManager.getInstance().reportLoginRole(extraDataParameters);
    } catch (Exception e) {}
  }

  // 首充
  public void firstPurchase(Activity activity, ExtraDataParameters extraDataParameters) {
    // Fires once per role id. A null parameters object uses role key "0", so all null calls share
    // one flag.
    if (isFirst("logFirstPurchase" + (extraDataParameters == null ? "0" : extraDataParameters.getRoleId()))) {
      try {
        FirebaseManager.getInstance().log(activity, "first_purchase");
        AppsFlyerManager.getInstance().log("first_purchase");
        AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("first_purchase");
      } catch (Exception e) {}
    }
  }

  /**
   * Sent on every call. Neither argument besides the Firebase activity is used.
   */
  public void maxPurchase(Activity activity, ExtraDataParameters extraDataParameters) {
    try {
      FirebaseManager.getInstance().log(activity, "purchase_rr");
      AppsFlyerManager.getInstance().log("purchase_rr");
      AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("purchase_rr");
    } catch (Exception e) {}
  }

  // 加入公会
  public void joinGangs(Activity activity, ExtraDataParameters extraDataParameters) {
    // Once per role id through the "logJoinGangs" key. The trackers receive no role data.
    if (isFirst("logJoinGangs" + (extraDataParameters == null ? "0" : extraDataParameters.getRoleId()))) {
      try {
        FirebaseManager.getInstance().log(activity, "join_gangs");
        AppsFlyerManager.getInstance().log("join_gangs");
        AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("join_gangs");
      } catch (Exception e) {}
    }
  }

  // 完成新手引导
  public void finishGuide(Activity activity, ExtraDataParameters extraDataParameters) {
    // Once per role id through the "logFinishGuide" key.
    if (isFirst("logFinishGuide" + (extraDataParameters == null ? "0" : extraDataParameters.getRoleId()))) {
      try {
        FirebaseManager.getInstance().log(activity, "finish_guide");
        AppsFlyerManager.getInstance().log("finish_guide");
        AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("finish_guide");
      } catch (Exception e) {}
      FirebaseManager.getInstance().log(activity, "");
    }
  }

  // 点击进入商店，非充值
  public void clickStore(Activity activity, ExtraDataParameters extraDataParameters) {
    // Sent on every call, with no payload.
    try {
      FirebaseManager.getInstance().log(activity, "click_store");
      AppsFlyerManager.getInstance().log("click_store");
      AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("click_store");
    } catch (Exception e) {}
  }

  // 交好友
  public void addFriends(Activity activity, ExtraDataParameters extraDataParameters) {
    // Sent on every call. Unlike most siblings, it prints the stack trace on failure.
    try {
      FirebaseManager.getInstance().log(activity, "add_friends");
      AppsFlyerManager.getInstance().log("add_friends");
      AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("add_friends");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 同意好友申请
  public void acceptFriends(Activity activity, ExtraDataParameters extraDataParameters) {
    // Sent on every call, with no payload.
    try {
      FirebaseManager.getInstance().log(activity, "accept_friends");
      AppsFlyerManager.getInstance().log("accept_friends");
      AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("accept_friends");
    } catch (Exception e) {}
  }

  // 留存
  public void retention(Activity activity, int day, ExtraDataParameters extraDataParameters) {
    // The flag key combines day and role, so day 3 for role 42 uses "logRetention3_42" and sends
    // "retention_3". Days 1 to 7, 14 and 30 send the event. Any other day matches no case yet has
    // already consumed its flag.
    Log.e("aaa","retention_" + day);
    if (isFirst("logRetention" + day + "_" + (extraDataParameters == null ? "0" : extraDataParameters.getRoleId()))) {
      switch (day) {
        case 1:

        case 2:

        case 3:

        case 4:

        case 5:

        case 6:

        case 7:
          try {
            FirebaseManager.getInstance().log(activity, "retention_" + day);
            AppsFlyerManager.getInstance().log("retention_" + day);
            AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("retention_" + day);
          } catch (Exception e) {}
          break;

        case 14:

        case 30:
          try {
              FirebaseManager.getInstance().log(activity, "retention_" + day);
              AppsFlyerManager.getInstance().log("retention_" + day);
              AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("retention_" + day);

          } catch (Exception e) {}
          break;
      }
    }
  }

  // 玩家等级 roleLevel
  public void level(Activity activity, ExtraDataParameters extraDataParameters) {
    // Integer.parseInt throws on a null or non-numeric level, and the catch drops it silently. The
    // event name uses the raw string, so a level of "025" passes as 25 but is sent as "level_025".
    // Levels not in the list send nothing.
    try {
      int level = Integer.parseInt(extraDataParameters.getRoleLevel());
      switch (level) {
        case 25:

        case 75:

        case 100:

        case 120:

        case 150:

        case 200:

        case 250:

        case 300:
          FirebaseManager.getInstance().log(activity, "level_" + extraDataParameters.getRoleLevel());
          AppsFlyerManager.getInstance().log("level_" + extraDataParameters.getRoleLevel());
          AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("level_" + extraDataParameters.getRoleLevel());
          break;
      }
    } catch (Exception e) {

    }
  }

  // 游戏时长
  public void gameTime(Activity activity, ExtraDataParameters extraDataParameters) {
    // There is no once-only flag, so repeated calls within the same matching minute each send the
    // event again. For example, 600 and 630 both produce "game_time_10". A null parameters object
    // is swallowed by the catch.
    try {
      // Integer division: online times 600 to 659 all give 10 and match. The event carries the
      // minute milestone, so 630 yields "game_time_10".
      long time = extraDataParameters.getOnlineTime() / 60;
      if (time == 1 || time == 10 || time == 30 || time == 60 || time == 120 || time == 180) {
          FirebaseManager.getInstance().log(activity, "game_time_" + time);
          AppsFlyerManager.getInstance().log("game_time_" + time);
          AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("game_time_" + time);
      }
    } catch (Exception e) {

    }
  }

  /**
   * 应用内购买
   */
  public void purchase(Activity activity, String currency, double value, String itemId) {

    // The Firebase and AppsFlyer sends are in separate try blocks, so a failure in one does not
    // stop the other. Facebook is not notified here.
    try {
      Bundle bundle = new Bundle();
      bundle.putString("item_id", itemId); //商品ID
      bundle.putString("currency", currency); //货币类型
      bundle.putDouble("value", value);

      FirebaseManager.getInstance().log(activity, "purchase", bundle);
    } catch (Exception e) {

    }

    try {
      Map<String, Object> p = new HashMap<>();
      p.put("af_revenue", value);
      p.put("af_content_id", itemId);
      p.put("af_currency", currency);
      AppsFlyerManager.getInstance().log("af_purchase", p);
    } catch (Exception e) {

    }

  }

  /**
   * Firebase only, with the same bundle keys as purchase but under the event name
   * "purchase_sev_1".
   */
  public void purchaseSev(Activity activity, String currency, double value, String itemId) {

    try {
      Bundle bundle = new Bundle();
      bundle.putString("item_id", itemId); //商品ID
      bundle.putString("currency", currency); //货币类型
      bundle.putDouble("value", value);
      FirebaseManager.getInstance().log(activity, "purchase_sev_1", bundle);
    } catch (Exception e) {

    }

  }
}
