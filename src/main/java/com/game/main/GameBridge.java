/*
 * Turns game events and Activity lifecycle callbacks into messages on one Handler bound to the
 * main looper, so every call into GameModule happens on the main thread in the order the messages
 * were posted. The static on... methods pack their arguments into a Message and post it: strings
 * go under the "data" key of its Bundle, an Intent or Configuration goes in obj, and request and
 * result codes go in as ints. handleMessage unpacks the same keys and calls the matching module
 * method. The Handler lives in a static field set by the constructor, so getInstance must run
 * before any static sender, or sendMessage finds gameHandler null.
 */
package com.game.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import dorrotix.GameModule;

public class GameBridge {
    /**
     * Single shared instance, created lazily by getInstance; it holds the GameModule that every
     * message is dispatched to.
     */
    private static GameBridge sMGameBridge;
    protected Activity activity;
    public GameModule mGameModule;
    /**
     * Static so the static senders can reach it. Each constructor call replaces it with a new
     * Handler bound to that instance's module, so messages go to the module of the bridge built
     * most recently.
     */
    public static Handler gameHandler;

    /**
     * Codes 1001 to 1010 carry game events and 2000 to 2009 carry lifecycle callbacks. Each code
     * must match one case in handleMessage, because the switch has no default and drops any other
     * code silently.
     */
    public static final int Msg_onAndroidToJs = 1009;
    public static final int Msg_onInit = 1001;
    public static final int Msg_onLogin = 1002;
    public static final int Msg_onLogout = 1003;
    public static final int Msg_onPay = 1004;
    public static final int Msg_onRoleCreate = 1005;
    public static final int Msg_onEnterGame = 1006;
    public static final int Msg_onLevelUp = 1007;
    public static final int Msg_onExit = 1008;
    public static final int Msg_onExtra = 1010;

    /**
     * Activity lifecycle messages
     */
    public static final int Msg_onStart = 2000;
    public static final int Msg_onCreate = 2001;
    public static final int Msg_onStop = 2002;
    public static final int Msg_onDestroy = 2003;
    public static final int Msg_onResume = 2004;
    public static final int Msg_onPause = 2005;
    public static final int Msg_onRestart = 2006;
    public static final int Msg_onNewIntent = 2007;
    public static final int Msg_onConfigurationChanged = 2008;
    public static final int Msg_onActivityResult = 2009;

    /**
     * The activity argument is used only on the first call; later calls return the existing bridge
     * whichever activity they pass. synchronized keeps two threads from both seeing null and each
     * building a bridge that installs its own Handler.
     */
    public synchronized static GameBridge getInstance(Activity activity) {
        if (sMGameBridge == null) {
            sMGameBridge = new GameBridge(activity);
        }
        return sMGameBridge;
    }

    public GameBridge(Activity activity) {
        this.activity = activity;
        // The module gets the activity before the Handler exists, so it is set up before any
        // message can reach it.
        mGameModule = new GameModule();
        mGameModule.SetActivity(activity);

        // Dispatches bridge messages to the game module on the main thread
        gameHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                Bundle bundle = null;
                Message pageMessage = null;
                // Where the payload sits depends on the code. String events read
                // getData().getString("data"). Intent and Configuration come from msg.obj. The
                // activity result reads two ints plus msg.obj. Reading the wrong place gives null
                // or 0 rather than an error.
                switch (msg.what) {
                    case Msg_onInit:
                        mGameModule.onInit();
                        break;
                    case Msg_onLogin:
                        mGameModule.onLogin();
                        break;
                    case Msg_onLogout:
                        // Logout first tells the login page, using what = 1 and the fixed string
                        // "onLogout" as data, and only then lets the module log out.
                        bundle = new Bundle();
                        bundle.putString("data", "onLogout");
                        pageMessage = new Message();
                        pageMessage.setData(bundle);
                        pageMessage.what = 1;
                        MainActivity.LoginHandler.sendMessage(pageMessage);
                        mGameModule.onLogout();
                        break;
                    case Msg_onPay:
                        mGameModule.onPay(msg.getData().getString("data"));
                        break;
                    case Msg_onRoleCreate:
                        mGameModule.onRoleCreate(msg.getData().getString("data"));
                        break;
                    case Msg_onEnterGame:
                        mGameModule.onEnterGame(msg.getData().getString("data"));
                        break;
                    case Msg_onLevelUp:
                        mGameModule.onLevelUp(msg.getData().getString("data"));
                        break;
                    case Msg_onExit:
                        mGameModule.onExit();
                        break;
                    // Forwards the string unchanged to the login page with what = 0; the game
                    // module is not called for this code.
                    case Msg_onAndroidToJs:
                        bundle = new Bundle();
                        bundle.putString("data", msg.getData().getString("data"));
                        pageMessage = new Message();
                        pageMessage.setData(bundle);
                        pageMessage.what = 0;
                        MainActivity.LoginHandler.sendMessage(pageMessage);
                        break;
                    case Msg_onExtra:
                        mGameModule.onExtra(msg.getData().getString("data"));
                        break;
                    case Msg_onStart:
                        mGameModule.onStart();
                        break;
                    case Msg_onCreate:
                        mGameModule.onCreate();
                        break;
                    case Msg_onStop:
                        mGameModule.onStop();
                        break;
                    case Msg_onDestroy:
                        mGameModule.onDestroy();
                        break;
                    case Msg_onResume:
                        mGameModule.onResume();
                        break;
                    case Msg_onPause:
                        mGameModule.onPause();
                        break;
                    case Msg_onRestart:
                        mGameModule.onRestart();
                        break;
                    case Msg_onNewIntent:
                        // The cast relies on the sender having stored an Intent in obj, which the
                        // Intent overload of sendMessage does.
                        mGameModule.onNewIntent((Intent) msg.obj);
                        break;
                    case Msg_onConfigurationChanged:
                        mGameModule.onConfigurationChanged((Configuration) msg.obj);
                        break;
                    case Msg_onActivityResult:
                        mGameModule.onActivityResult(msg.getData().getInt("requestCode"), msg.getData().getInt("resultCode"), (Intent) msg.obj);
                        break;
                }
            }
        };
    }

    /******************************* send Msg *********************************************/

    private static void sendMessage(int msgWhat){
        // obtainMessage takes a pooled Message with only what set, so the handler sees no data
        // Bundle; this overload serves events without arguments.
        gameHandler.sendMessage(gameHandler.obtainMessage(msgWhat));
    }

    /**
     * Stores the string under "data", the key handleMessage reads for every string event. A null
     * string is stored as is and reaches the module as null.
     */
    private static void sendMessage(int msgWhat,String _data){
        Bundle bundle = new Bundle(); // 参数存放
        bundle.putString("data" ,_data);
        Message message = new Message();
        message.what = msgWhat;
        message.setData(bundle);
        gameHandler.sendMessage(message);
    }
    private static void sendMessage(int msgWhat,Intent intent){
        Message message = new Message();
        message.what = msgWhat;
        message.obj = intent;
        gameHandler.sendMessage(message);
    }
    private static void sendMessage(int msgWhat,Configuration config){
        Message message = new Message();
        message.what = msgWhat;
        message.obj = config;
        gameHandler.sendMessage(message);
    }

    /**
     * The ints go in the Bundle and the Intent in obj, matching how the Msg_onActivityResult case
     * unpacks them. For example, requestCode 5 and resultCode -1 come back out as 5 and -1, and
     * the Intent may be null.
     */
    private static void sendMessage(int msgWhat, int requestCode, int resultCode, Intent data){
        Bundle bundle = new Bundle(); // 参数存放
        bundle.putInt("requestCode" ,requestCode);
        bundle.putInt("resultCode" ,resultCode);
        Message message = new Message();
        message.what = msgWhat;
        message.obj = data;
        message.setData(bundle);
        gameHandler.sendMessage(message);
    }

    /******************************** game *************************************************/

    public static void onStart() {
        // Lifecycle forwards only queue the call, and the module runs it later on the main thread.
        // When called from the main thread, it therefore runs after the Activity's own callback
        // has returned.
        sendMessage(Msg_onStart);
    }

    public static void onCreate() {
        sendMessage(Msg_onCreate);
    }

    public static void onStop() {
        sendMessage(Msg_onStop);
    }

    public static void onDestroy() {
        sendMessage(Msg_onDestroy);
    }

    public static void onResume() {
        sendMessage(Msg_onResume);
    }

    public static void onPause() {
        sendMessage(Msg_onPause);
    }

    public static void onRestart() {
        sendMessage(Msg_onRestart);
    }

    public static void onNewIntent(Intent intent) {
        sendMessage(Msg_onNewIntent,intent);
    }

    public static void onConfigurationChanged(Configuration configuration) {
        sendMessage(Msg_onConfigurationChanged,configuration);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sendMessage(Msg_onActivityResult,requestCode,resultCode,data);
    }

    public static void onInit() {
        sendMessage(Msg_onInit);
    }

    public static void onLogin() {
        sendMessage(Msg_onLogin);
    }

    public static void onLogout() {
        sendMessage(Msg_onLogout);
    }

    public static void onPay(String data) {
        sendMessage(Msg_onPay,data);
    }

    public static void onRoleCreate(String data) {
        sendMessage(Msg_onRoleCreate,data);
    }

    public static void onEnterGame(String data) {
        sendMessage(Msg_onEnterGame,data);
    }

    public static void onLevelUp(String data) {
        sendMessage(Msg_onLevelUp,data);
    }

    public static void onExit() {
        sendMessage(Msg_onExit);
    }

    /**
     * Unlike the other game events, this one never reaches the module; handleMessage relays it to
     * MainActivity.LoginHandler.
     */
    public static void onAndroidToJs(String data) {
        sendMessage(Msg_onAndroidToJs,data);
    }

    /**
     * JavaScriptFunction.RewardVideoAd calls this with the fixed string "onRewardVideoAd".
     */
    public static void onExtra(String data) {
        sendMessage(Msg_onExtra,data);
    }

}
