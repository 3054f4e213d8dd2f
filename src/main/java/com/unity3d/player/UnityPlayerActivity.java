/*
 * Hosts the Unity player view in an Android activity and connects it to a game SDK. Each
 * lifecycle, result and permission callback is forwarded to the SDK, and most are also forwarded
 * to the UnityPlayer, while touch, motion and key events are injected into the player. Unity sends
 * JSON request strings to UniversalReq, which dispatches on "ReqMsgType" to login, account
 * switching, data submission, payment, restart and region calls. SDK outcomes arrive at an inner
 * receiver that is registered before SDK.init. They return to Unity as JSON objects keyed by
 * "Method", sent through UnitySendMessage, or they are shown as toasts and dialogs.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.sdk.game.SDK;
import com.sdk.game.event.SDKEventSubscribe;
import com.sdk.game.open.exception.ParametersException;
import com.sdk.game.sdk.event.SDKEventReceiver;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.open.response.LoginResponse;
import com.sdk.game.sdk.open.response.PaymentResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IUnityPlayerLifecycleEvents so it can be passed as the listener in the UnityPlayer
 * constructor and receive the unloaded and quitted callbacks.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

    private static final String TAG = UnityPlayerActivity.class.getSimpleName();

    protected UnityPlayer mUnityPlayer;
    /**
     * Created with the activity and registered in gameSDKInit, so SDK events arrive on this
     * receiver and not on one made later.
     */
    GameSDKEventReceiver gameSDKEventReceiver =new GameSDKEventReceiver();
    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Window features have to be requested before any content view is set, so this runs ahead
        // of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        SDK.onCreate(this,savedInstanceState);
        // Runs the command line through the overridable hook and writes the result back into the
        // "unity" extra, so the intent holds the updated value before the player is constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // The activity is passed both as the Context and as the lifecycle listener.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        // Gives the player view focus so key events reach this activity's handlers while the game
        // is showing.
        mUnityPlayer.requestFocus();

        //SDK 初始化
        gameSDKInit();
    }

    @Override public void onUnityPlayerUnloaded()
    {
        // When Unity unloads, the task is sent to the background rather than finished, so the
        // activity stays alive.
        moveTaskToBack(true);
    }

    @Override public void onUnityPlayerQuitted()
    {
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Replacing the stored intent makes later getIntent calls return this newest intent, not
        // the one that launched the activity.
        setIntent(intent);
        SDK.onNewIntent(this, intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        // The SDK is torn down first, then the player is destroyed, and the framework's onDestroy
        // runs last.
        SDK.onDestroy(this);
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override protected void onStop()
    {
        super.onStop();
        SDK.onStop(this);
        // When resizable windows are allowed, the player pauses here on stop instead of in
        // onPause, so it keeps running while visible next to another app. Otherwise onPause has
        // already paused it.
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;
        mUnityPlayer.pause();
    }

    @Override protected void onStart()
    {
        super.onStart();
        SDK.onStart(this);
        // This mirrors onStop: with resizable windows the player resumes as soon as the activity
        // becomes visible.
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;
        mUnityPlayer.resume();
    }

    @Override protected void onPause()
    {
        super.onPause();
        SDK.onPause(this);

        // Runs on every pause, before the early return, so the multi-window state is saved whether
        // or not the player is paused here.
        MultiWindowSupport.saveMultiWindowMode(this);

        // With resizable windows allowed, pausing is left to onStop.
        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        SDK.onResume(this);
        // Resumes when resizing is not allowed. With resizing allowed, it resumes only if the
        // multi-window check reports a change to true. In the other resizable case onStart has
        // already resumed the player.
        if (!MultiWindowSupport.getAllowResizableWindow(this) ||
            MultiWindowSupport.isMultiWindowModeChangedToTrue(this))
        {
            mUnityPlayer.resume();
        }
    }

    @Override protected void onRestart()
    {
        super.onRestart();
        SDK.onRestart(this);
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is passed on as low memory. Any other trim level is
        // ignored here apart from the framework call.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE key events go straight to the player. All other key events take the
        // normal dispatch path, which ends in onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Key-up events go to the player without being offered to the SDK.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Sdk onKeyDown
        if(SDK.onKeyDown(this, keyCode, event)){
            return true;
        }
        //Ignore usual back handlers and call uninitialize directly
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            try {
                SDK.uninitialize(this);
            } catch (ParametersException e) {
                // A ParametersException is only printed, and the key is still reported as handled.
                e.printStackTrace();
            }

            return true;
        }
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onTouchEvent(MotionEvent event)        { return mUnityPlayer.injectEvent(event); }

    @Override
    public void onBackPressed(){
        //Sdk onBackPressed
        SDK.onBackPressed(this);
        // After the SDK has seen the back press, the framework default runs.
        super.onBackPressed();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        //Sdk onActivityResult
        SDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Sdk onRequestPermissionsResult
        SDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

    // Override this in your custom UnityPlayerActivity to tweak the command line arguments passed to the Unity Android Player
    // UnityPlayerActivity calls this from 'onCreate'
    // @param cmdLine the current command line arguments, may be null
    // @return the modified command line string or null
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        // The default returns its input unchanged, including null.
        return cmdLine;
    }


    private void gameSDKInit(){
        // Registration happens before init so that the init success or failure events reach
        // gameSDKEventReceiver.
        SDK.registerSDKEventReceiver(gameSDKEventReceiver);
        try {
            SDK.init(this);
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    private void gameSDKLogin(){
        try {
            SDK.login(this);
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }
    private void gameSDKLogout(){
        try {
            SDK.logout(this);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads eight string fields from the request JSON. Any missing key makes getString throw, the
     * catch prints it, and SDK.pay is not called. For example, a request without "extend" sends no
     * payment.
     */
    private void gameSDKPay(JSONObject orderInfo) {

        try {
            PaymentParameters paymentParameters = new PaymentParameters();
            paymentParameters.setOrderNo(orderInfo.getString("orderNo"));
            paymentParameters.setRoleId(orderInfo.getString("roleId"));
            paymentParameters.setRoleName(orderInfo.getString("roleName"));
            paymentParameters.setServerId(orderInfo.getString("serverId"));
            paymentParameters.setServerName(orderInfo.getString("serverName"));
            paymentParameters.setRoleLevel(orderInfo.getString("roleLevel"));
            paymentParameters.setProductId(orderInfo.getString("productId"));
            paymentParameters.setExtend(orderInfo.getString("extend"));

            SDK.pay(this, paymentParameters);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void gameSDKExit(){
        try {
            // Makes the same uninitialize call as the back-key handler in onKeyDown.
            SDK.uninitialize(this);
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    private void switchAccount(){
        try {
            SDK.switchAccount(this);
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    /**
     * dataType, serverId, serverName, roleId, roleName and roleLevel are required. Missing any of
     * them aborts the submission through the catch below.
     */
    private void gameSDKSubmitExtraData(JSONObject orderInfo){

        try {
            ExtraDataParameters extraDataParameters = new ExtraDataParameters();
            // dataType is read as an int, while the other required fields are read as strings.
            extraDataParameters.setDataType(orderInfo.getInt("dataType"));
            extraDataParameters.setServerId(orderInfo.getString("serverId"));
            extraDataParameters.setServerName(orderInfo.getString("serverName"));
            extraDataParameters.setRoleId(orderInfo.getString("roleId"));
            extraDataParameters.setRoleName(orderInfo.getString("roleName"));
            extraDataParameters.setRoleLevel(orderInfo.getString("roleLevel"));
            // The three time fields are optional. Each is read as a string and parsed with
            // Long.parseLong, so "12345" becomes 12345L, while a non-numeric value throws and
            // skips the submission.
            if(orderInfo.has("roleLevelUpTime"))
            {
                extraDataParameters.setRoleLevelUpTime(Long.parseLong(orderInfo.getString("roleLevelUpTime")));
            }
            if(orderInfo.has("roleCreateTime"))
            {
                extraDataParameters.setRoleCreateTime(Long.parseLong(orderInfo.getString("roleCreateTime")));
            }
            if(orderInfo.has("onlineTime"))
            {
                extraDataParameters.setOnlineTime(Long.parseLong(orderInfo.getString("onlineTime")));
            }

            SDK.submitExtraData(this, extraDataParameters);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Schedules the app's launch intent and then ends this process. A JSON field "delay" of 2000
     * fires the alarm two seconds after the current wall-clock time. If "delay" is missing or not
     * an int, the catch ends the process without scheduling a relaunch.
     */
    public void doRestart(JSONObject orderInfo) {
        try {
            int delay = orderInfo.getInt("delay");

            Log.d("Unity", "========restart " + delay);
            // Uses the package's launch intent with request code 0 and no flags, so the alarm
            // opens the app's normal entry activity.
            PendingIntent restartIntent = PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // 延迟 delay 毫秒后重新启动应用
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent);
            // The alarm is registered before the activity finishes and the process is killed, so
            // the relaunch survives the kill.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        catch (Exception e)
        {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            e.printStackTrace();
        }
    }

    private void SetRegion(JSONObject orderInfo){
        try {
            // The key is "Region" with a capital R. If it is missing, the exception is printed and
            // setRegion is not called.
            SDK.setRegion(this,orderInfo.getString("Region"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * A non-static inner class, so its handlers can call the activity's showToast and
     * UnityCallBack and use UnityPlayerActivity.this as a Context. Each handler is bound to an SDK
     * event through the SDKEventSubscribe number on its annotation.
     */
    private  class GameSDKEventReceiver extends SDKEventReceiver{

        /**
         * SDK 初始化完成
         */
        @SDKEventSubscribe(event = 1)
        void onInitSuccess(String extra){
            Log.d(TAG, "#*G II: SDK初始化成功");

            // One object is reused for both messages. First {"Method":"OnSDKInitSuc"} is sent,
            // then "Method" is overwritten and "Lan" is added, giving
            // {"Method":"SetLanguage","Lan":"en"} or "zh".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Method","OnSDKInitSuc");
                UnityCallBack(jsonObject.toString());
            }
            catch (JSONException e) {
                Log.i("sdk", e.toString());
            }

            //获取当前语言
            try {
                String language = SDK.getLanguage(UnityPlayerActivity.this);
                Log.d(TAG, "#*G II: SDK Lang -->:"+language);
                jsonObject.put("Method","SetLanguage");
                // Only an exact "zh" maps to zh. Every other value, null included, becomes "en",
                // because "zh".equals(null) is false.
                if("zh".equals(language)){
                    jsonObject.put("Lan","zh");
                }
                else
                {
                    jsonObject.put("Lan","en");
                }
                UnityCallBack(jsonObject.toString());
            }
            catch (JSONException e) {
                Log.i("sdk", e.toString());
            } catch (ParametersException e) {
                // A ParametersException from getLanguage is rethrown unchecked, unlike JSON
                // errors, which are only logged.
                throw new RuntimeException(e);
            }

        }

        /**
         * SDK 初始化失败
         * @param errorCode 失败错误码
         * @param message 错误描述
         */
        @SDKEventSubscribe(event = 2)
        void onInitFailed(int errorCode, String message){
            Log.e(TAG, "#*G EE: SDK初始化失败: "+message+ "("+errorCode+")");
            // The failure is shown to the player and sent to Unity as OnSDKInitFailed, with the
            // SDK message under "result".
            showToast("SDK初始化失败: "+message+ "("+errorCode+")");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Method","OnSDKInitFailed");
                jsonObject.put("result",message);
                UnityCallBack(jsonObject.toString());
            }
            catch (JSONException e) {
                Log.i("sdk", e.toString());
            }
        }


        /**
         * 登录成功
         * @param loginResponse 玩家登录信息
         * @param isSwitchAccount 切换账号返回
         */
        @SDKEventSubscribe(event = 4)
        void onLoginSuccess(LoginResponse loginResponse, boolean isSwitchAccount, String from){
            // onLoginResult sends the success message to Unity before this handler logs it.
            onLoginResult(loginResponse, isSwitchAccount);
            Log.d(TAG, "#*G II: SDK登录成功: SwitchAccount: "+isSwitchAccount+",loginResponse:"+loginResponse);
        }

        /**
         * 登录失败
         */
        @SDKEventSubscribe(event = 5)
        void onLoginFailed(boolean isSwitchAccount, String message){
            Log.d(TAG, "#*G II: SDK登录失败: SwitchAccount:"+isSwitchAccount+message);
            // The flag selects the Unity method, OnSwitchAccountFailed or OnLoginFailed. Both put
            // the SDK message under "result".
            if(isSwitchAccount){
                showToast("切换账号失败"+message);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Method","OnSwitchAccountFailed");
                    jsonObject.put("result",message);
                    UnityCallBack(jsonObject.toString());
                }
                catch (JSONException e) {
                    Log.i("sdk", e.toString());
                }
            }else{
                showToast("登录失败"+message);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Method","OnLoginFailed");
                    jsonObject.put("result",message);
                    UnityCallBack(jsonObject.toString());
                }
                catch (JSONException e) {
                    Log.i("sdk", e.toString());
                }
            }
        }

        /**
         * 取消登录
         */
        @SDKEventSubscribe(event = 6)
        void onLoginCancel(boolean isSwitchAccount, String message){

            // A cancelled login is only logged, and Unity gets no callback for it.
            Log.d(TAG, "#*G II: SDK取消登录: SwitchAccount:"+isSwitchAccount+message);
        }


        /*
         * 游戏内：支付完成
         *   */
        @SDKEventSubscribe(event = 8)
        void onPayComplete(PaymentResponse response, String message){
            // A completed payment is only logged here. No message is sent to Unity.
            Log.d(TAG, "#*G II:SDK支付完成"+message);
        }

        /*
         * 游戏内：支付取消
         *   */
        @SDKEventSubscribe(event = 9)
        void onPayCancel(PaymentResponse response, String message){
            // A cancellation is forwarded to Unity as OnPayCancel with the message under "result".
            Log.d(TAG, "#*G II:SDK支付取消"+message);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Method","OnPayCancel");
                jsonObject.put("result",message);
                UnityCallBack(jsonObject.toString());
            }
            catch (JSONException e) {
                Log.i("sdk", e.toString());
            }
        }

        /*
         * 游戏内：支付失败
         *   */
        @SDKEventSubscribe(event = 10)
        void onPayFailed(PaymentResponse response, String message){

            // When the SDK message contains this billing-version text, it is replaced by a fixed
            // user-facing text. The dialog and the log then show the replacement.
            if (message.contains("Google Play In-app Billing API version is less than 3"))
            {
                message = "請登陸帳號（中國地區帳號暫不支持購買）";
            }

            // The failure is shown in a dialog with a single "ok" button that only dismisses it.
            // Unity gets no message for a failed payment.
            new AlertDialog
                    .Builder(UnityPlayerActivity.this)
                    .setMessage(message)
                    .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            Log.d(TAG, "#*G II:SDK支付失败"+message);
        }

        /**
         * SDK 退出成功
         *  此接口内做游戏退出的逻辑处理
         */
        @SDKEventSubscribe(event = 15)
        void onExitSuccess(String extra){
            // A successful SDK exit ends the Java process directly.
            System.exit(0);
        }

        /**
         * SDK 退出取消
         */
        @SDKEventSubscribe(event = 16)
        void onExitCanceled(String extra){
            // An exit cancelled by the player is only logged, with the SDK's extra text.
            Log.d(TAG, "# II SDK"+extra);
        }

        /**
         * 未登录
         */
        @SDKEventSubscribe(event = 7)
        void onNotLogin(String extra){
            // Shows the SDK-supplied extra text as the toast.
            Toast.makeText(UnityPlayerActivity.this, extra, Toast.LENGTH_SHORT).show();
        }
        /**
         * SDK 登出成功
         */
        @SDKEventSubscribe(event = 12)
        void onLogoutSuccess(boolean isSwitchAccount, String extra){
        }
        /**
         * 分享成功
         */
        @SDKEventSubscribe(event = 19)
        void onShareSuccess(SDK.SHARE_TARGET share_target, String extra){
             // Sharing results only produce toasts here. None of them are sent to Unity.
             Toast.makeText(UnityPlayerActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        /**
         * 分享失败
         */
        @SDKEventSubscribe(event = 20)
        void onShareFailed(SDK.SHARE_TARGET share_target, String extra){
             Toast.makeText(UnityPlayerActivity.this, "分享失敗", Toast.LENGTH_SHORT).show();
        }
        /**
         * 分享取消
         */
        @SDKEventSubscribe(event = 21)
        void onShareCancel(SDK.SHARE_TARGET share_target, String extra){
             Toast.makeText(UnityPlayerActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
        /**
         * 游客绑定成功
         */
        @SDKEventSubscribe(event = 22)
        void onGuestBindSuccess(){
             // Guest binding results, like the handlers below, are reported only through toasts.
             Toast.makeText(UnityPlayerActivity.this, "遊客綁定成功", Toast.LENGTH_SHORT).show();
        }
        /**
         * 游客绑定失败
         */
        @SDKEventSubscribe(event = 23)
        void onGuestBindFail(){
             Toast.makeText(UnityPlayerActivity.this, "遊客綁定失敗", Toast.LENGTH_SHORT).show();
        }
        /**
         * 游客取消绑定
         */
        @SDKEventSubscribe(event = 24)
        void onGuestBindCancel(){
             Toast.makeText(UnityPlayerActivity.this, "遊客取消綁定", Toast.LENGTH_SHORT).show();
        }
        /**
         * 用户to facebook完成 like
         */
        @SDKEventSubscribe(event = 26)
        void onFacebookLikeComplete(){
             Toast.makeText(UnityPlayerActivity.this, "FB like 成功", Toast.LENGTH_SHORT).show();
        }
        /**
         * 用户to 评价完成
         */
        @SDKEventSubscribe(event = 25)
        void onReviewComplete(){
             Toast.makeText(UnityPlayerActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
        }
        /**
         *  历史账号 取消
         */
        @SDKEventSubscribe(event = 33)
        void onHistoricalAccountCancel(){
             Toast.makeText(UnityPlayerActivity.this, "历史账号弹窗取消", Toast.LENGTH_SHORT).show();
        }
        /**
         * 改变语言
         */
        @SDKEventSubscribe(event = 34)
        void onChangeLanguage(boolean success, String msg){
             // The toast shows the success flag and the SDK message, for example "更改语言：true,ok".
             Toast.makeText(UnityPlayerActivity.this, "更改语言：" + success + "," + msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Public entry for requests from Unity. The JSON string's "ReqMsgType" is mapped to an index,
     * then the index picks the SDK call, and the whole request object is passed on to handlers
     * that need more fields.
     */
    public void UniversalReq(String str){
        try {
            JSONObject jsonReq = new JSONObject(str);
            // A missing "ReqMsgType" or invalid JSON throws, and the outer catch prints it.
            String type = jsonReq.getString("ReqMsgType");
            // An unrecognised type leaves -1, which matches no case in the second switch, so
            // nothing is called.
            int i = -1;
            switch (type) {
                case "Login" : i = 0; break;
                case "SwitchAccount" : i = 1; break;
                case "SubmitExtraData" : i = 2; break;
                case "SDKPay" : i = 3; break;
                case "ReStart" : i = 4; break;
                case "Region" : i = 5; break;
            }
            switch (i)
            {
                case 0:
                    gameSDKLogin();
                    break;
                case 1:
                    switchAccount();
                    break;
                case 2:
                    gameSDKSubmitExtraData(jsonReq);
                    break;
                case 3:
                    gameSDKPay(jsonReq);
                    break;
                case 4:
                    doRestart(jsonReq);
                case 5:
                    SetRegion(jsonReq);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void UnityCallBack(String json)
    {
        // Sends the JSON to the Unity GameObject "SDKCallBack" by invoking its "SDKCall" method.
        // The Unity scene needs an object with that name for callbacks to arrive.
        UnityPlayer.UnitySendMessage("SDKCallBack", "SDKCall", json);
    }

    /**
     * Called from onLoginSuccess. It builds the single success message Unity receives for both a
     * normal login and an account switch.
     */
    public void onLoginResult(LoginResponse loginResponse, boolean isSwitchAccount)
    {
        // The SDK token is what goes out as "userId". The "token" field is always sent empty,
        // giving for example {"Method":"OnLoginSuc","userId":"<token>","token":""}.
        String uid = loginResponse.getToken();

        JSONObject jsonObject = new JSONObject();
        try {
            if(isSwitchAccount)
            {
                // On an account switch, Unity receives OnSwitchAccountSuc instead of OnLoginSuc,
                // with the same fields.
                jsonObject.put("Method","OnSwitchAccountSuc");

            }
            else{
                jsonObject.put("Method","OnLoginSuc");
            }
            jsonObject.put("userId",uid);
            jsonObject.put("token", "");
            UnityCallBack(jsonObject.toString());
        }
        catch (JSONException e) {
            Log.i("sdk", e.toString());
        }
    }


}
