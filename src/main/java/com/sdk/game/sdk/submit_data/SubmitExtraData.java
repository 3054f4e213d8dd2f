/*
 * Reports a game event for the current role to a local analytics logger and to the report
 * endpoint. The constructor does the work, running submitExtraData directly on the main thread or
 * posting it to the UI handler from any other thread. submitExtraData logs the event by data type,
 * maps the type to an event name, builds request parameters from the user's token and the role and
 * server fields, and posts them. The outcome goes to the optional SubmitExtraResult: onError means
 * no parameters were given, and onFail means the request failed.
 */
package com.sdk.game.sdk.submit_data;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.sdk.game.helper.LogManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报数据工具类
 */
public class SubmitExtraData {

    private static final String TAG = SubmitExtraData.class.getSimpleName();

    public SubmitExtraData(final Activity context, final ExtraDataParameters args, final SubmitExtraResult submitExtraResult) {
        // Compares the calling thread with the main looper's thread; otherwise the work is posted,
        // so logging and the request always start on the main thread.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            submitExtraData(context, args, submitExtraResult);
        } else {
            ModuleManager.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    submitExtraData(context, args, submitExtraResult);
                }
            });
        }
    }

    private void submitExtraData(final Activity context, final ExtraDataParameters args, final SubmitExtraResult submitExtraResult) {
        // A null args ends here with onError, before any logging or request.
        if (args == null) {
            if (submitExtraResult != null) {
                submitExtraResult.onError();
            }
            return;
        }
        //打点
        switch (args.getDataType()) {
            case ExtraDataParameters.DataType_RoleCreate: //角色创建
                LogManager.getInstance().roleCreate(context, args);
                break;
            case ExtraDataParameters.DataType_RoleLogin: //角色登录
                LogManager.getInstance().roleLogin(context, args);
                break;
            case ExtraDataParameters.DataType_PurchaseFirst: //首笔充值
                LogManager.getInstance().firstPurchase(context, args);
                break;
            case ExtraDataParameters.DataType_PurchaseMax: //最大充值
                LogManager.getInstance().maxPurchase(context, args);
                break;
            case ExtraDataParameters.DataType_JoinGangs: //加入帮派
                LogManager.getInstance().joinGangs(context, args);
                break;
            case ExtraDataParameters.DataType_FinishGuide: //完成引导
                LogManager.getInstance().finishGuide(context, args);
                break;
            case ExtraDataParameters.DataType_ClickStore: //查看商店
                LogManager.getInstance().clickStore(context, args);
                break;
            case ExtraDataParameters.DataType_AddFriends: //添加好友
                LogManager.getInstance().addFriends(context, args);
                break;
            case ExtraDataParameters.DataType_AcceptFriends: //接受好友
                LogManager.getInstance().acceptFriends(context, args);
                break;
            case ExtraDataParameters.DataType_RoleLevel: //角色等级
                LogManager.getInstance().level(context, args);
                break;
            case ExtraDataParameters.DataType_GameTime: //游戏时长
                LogManager.getInstance().gameTime(context, args);
                break;
        }
        // Also maps DataType_Purchase, which the switch above does not log, so plain purchases go
        // only to the server.
        Map<Integer, String> eventIds = new HashMap<Integer, String>() {{
            put(ExtraDataParameters.DataType_RoleCreate, "role_create");
            put(ExtraDataParameters.DataType_RoleLogin, "role_login");
            put(ExtraDataParameters.DataType_PurchaseFirst, "purchase_first");
            put(ExtraDataParameters.DataType_PurchaseMax, "purchase_max");
            put(ExtraDataParameters.DataType_JoinGangs, "join_gangs");
            put(ExtraDataParameters.DataType_FinishGuide, "finish_guide");
            put(ExtraDataParameters.DataType_ClickStore, "click_store");
            put(ExtraDataParameters.DataType_AddFriends, "add_friends");
            put(ExtraDataParameters.DataType_AcceptFriends, "accept_friends");
            put(ExtraDataParameters.DataType_RoleLevel, "role_level");
            put(ExtraDataParameters.DataType_GameTime, "game_time");
            put(ExtraDataParameters.DataType_Purchase, "purchase");
        }};
        String type = eventIds.get(args.getDataType());
        // A data type with no event name returns without calling any result callback.
        if (type == null || type.length() == 0) {
            return;
        }
        // The event name is written back onto args, so the caller's object is changed.
        args.setType(type);
        Map<String, Object> params = new HashMap<String, Object>();
        // The token is read from the current user info at the time of the call.
        params.put("token", ToolManager.getInstance().getUserInfoModel().getToken());
        params.put("type", type);
        //args data
        params.put("data_type", args.getDataType());
        params.put("server_id", args.getServerId());
        params.put("server_name", args.getServerName());
        params.put("role_id", args.getRoleId());
        params.put("role_name", args.getRoleName());
        params.put("role_level", args.getRoleLevel());
        params.put("money_num", args.getMoneyNum());
        params.put("role_create_time", args.getRoleCreateTime());
        params.put("role_level_up_time", args.getRoleLevelUpTime());
        params.put("online_time", args.getOnlineTime());
        params.put("vip", args.getVip());
        // The power value is sent under the key "uint64".
        params.put("uint64", args.getPower());
        params.put("role_gender", args.getRoleGender());
        params.put("party_id", args.getPartyId());
        params.put("party_name", args.getPartyName());
        params.put("profession_id", args.getProfessionId());
        params.put("profession_name", args.getProfessionName());

        HttpHelper.post(Api.REPORT, params, new ResultCallback<CommonResultBean<String>>() {
            @Override
            public void onSuccess(CommonResultBean<String> response) {
                Log.e("submit", "-----------onSuccess");
                if (submitExtraResult != null) {
                    // Reported for any response that reaches onSuccess; the body's contents are
                    // not examined.
                    submitExtraResult.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Log.e("submit onError", "-----------" + msg);
                if (submitExtraResult != null) {
                    submitExtraResult.onFail();
                }
            }
        });
    }

    /**
     * onSuccess and onFail follow the network outcome; onError is called only when args is null.
     */
    public interface SubmitExtraResult {
        void onSuccess();

        void onFail();

        void onError();
    }
}
