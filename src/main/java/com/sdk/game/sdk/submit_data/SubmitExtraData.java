package com.sdk.game.sdk.submit_data;

import android.app.Activity;
import android.os.Handler;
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
 * courseTitle : 上报数据工具类
 */
public class SubmitExtraData {

    private static final String TAG = SubmitExtraData.class.getSimpleName();

    /**
     * Submission always runs on the main thread. From any other thread it is posted to the UI
     * handler and runs after the constructor has returned.
     */
    public SubmitExtraData(final Activity context, final ExtraDataParameters args, final SubmitExtraResult submitExtraResult) {
        Looper mainLooper = Looper.getMainLooper();
        if (Thread.currentThread().equals(mainLooper.getThread())) {
            submitExtraData(context, args, submitExtraResult);
        } else {
            final Handler uiHandler = ModuleManager.getUIHandler();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitExtraData(context, args, submitExtraResult);
                }
            });
        }
    }

    private void submitExtraData(final Activity context, final ExtraDataParameters args, final SubmitExtraResult submitExtraResult) {
        // Missing parameters report onError, while onFail is kept for a failed request.
        if (args == null) {
            if (submitExtraResult != null) {
                submitExtraResult.onError();
            }
            return;
        }
        //打点
        switch (args.getDataType()) {
            case 1: //角色创建
                LogManager.getInstance().roleCreate(context, args);
                break;
            case 2: //角色登录
                LogManager.getInstance().roleLogin(context, args);
                break;
            case 3: //首笔充值
                LogManager.getInstance().firstPurchase(context, args);
                break;
            case 4: //最大充值
                LogManager.getInstance().maxPurchase(context, args);
                break;
            case 5: //加入帮派
                LogManager.getInstance().joinGangs(context, args);
                break;
            case 6: //完成引导
                LogManager.getInstance().finishGuide(context, args);
                break;
            case 7: //查看商店
                LogManager.getInstance().clickStore(context, args);
                break;
            case 8: //添加好友
                LogManager.getInstance().addFriends(context, args);
                break;
            case 9: //接受好友
                LogManager.getInstance().acceptFriends(context, args);
                break;
            case 10: //角色等级
                LogManager.getInstance().level(context, args);
                break;
            case 11: //游戏时长
                LogManager.getInstance().gameTime(context, args);
                break;
        }
        // Maps dataType to the reported type, so 12 is still reported without a local event. Any
        // type outside 1 to 12 stops here with no callback at all.
        Map<Integer, String> eventIds = new HashMap<Integer, String>() {{
            put(1, "role_create");
            put(2, "role_login");
            put(3, "purchase_first");
            put(4, "purchase_max");
            put(5, "join_gangs");
            put(6, "finish_guide");
            put(7, "click_store");
            put(8, "add_friends");
            put(9, "accept_friends");
            put(10, "role_level");
            put(11, "game_time");
            put(12, "purchase");
        }};
        String type = eventIds.get(args.getDataType());
        if (type == null || type.length() == 0) {
            return;
        }
        // The resolved type is written back into args before the request is built.
        args.setType(type);
        Map<String, Object> params = new HashMap<String, Object>();
        // The token is read from the current user info at send time.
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

        // onSuccess fires for any response the helper treats as a success, and the body is not
        // checked.
        HttpHelper.post(Api.REPORT, params, new ResultCallback<CommonResultBean<String>>() {
            @Override
            public void onSuccess(CommonResultBean<String> response) {
                Log.e("submit", "-----------onSuccess");
                if (submitExtraResult != null) {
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
     * onSuccess and onFail follow the request, while onError only means args was null.
     */
    public interface SubmitExtraResult {
        void onSuccess();

        void onFail();

        void onError();
    }
}
