/*
 * Hosts the Unity player and connects it to the GCloud plugin layer and to Android runtime
 * permissions. When the class is first initialized, a static block loads a fixed list of native
 * libraries, each through a reflective PluginUtils.loadLibrary call with System.loadLibrary as the
 * fallback. Every lifecycle override first runs the Unity base activity's version and then
 * forwards the same event to GCloudAppLifecycle.Instance. Both permission request methods use one
 * request code, and the result handler forwards every result to GCloud and reports
 * voice-permission outcomes to Unity by message. Device IDs come back as strings that also carry
 * error codes, and screenshot paths are sent to a Unity object by message.
 */
package com.tencent.dianhun.wdxk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends UnityPlayerActivity{
    /************************************************反射方式加载工具代码***********************************************/
    public static void loadPluginByReflection(String pluginlibname) {
        // The target class and method are looked up by name at run time; if either is absent or
        // the call throws, the catch below loads the library directly by its name instead.
        try {
            Class<?> cls = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
            Method loadPluginMethod = cls.getDeclaredMethod("loadLibrary", String.class);
            loadPluginMethod.invoke(cls, pluginlibname);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                System.loadLibrary(pluginlibname);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    //静态代码块：所有newActivity之前执行，只需要执行一次
    static {
        //以下是动态库加载代码，先通过反射调用插件加载接口，失败时直接使用库名加载
        loadPluginByReflection("TDataMaster");
        // Each call handles its own failures, so one library failing does not stop the ones after
        // it; they are attempted in this order, once per class initialization.
        loadPluginByReflection("MSDKCore");
        loadPluginByReflection("MSDKUnityAdapter"); //MSDK -Unity插件库
        loadPluginByReflection("tersafe"); //tersafe -Tersafe
        loadPluginByReflection("HttpDnsPlugin"); //基础服务 -HttpDns
        loadPluginByReflection("GVoice"); //GVoice-腾讯GVoice插件
        }

    /************************************************动态库加载代码结束***********************************************/

    /************************************************权限申请代码开始***********************************************/

    private final int PermissionRequestCode = 100;

    /**
     * 动态申请权限
     *
     * @param activity          Activity
     * @param permissions       需要权限的数组
     * @param PermissionCode    Code码
     */
    private void RequestPermission(final Activity activity, List<String> permissions, final int PermissionCode) {
        // A null activity or list makes the call a no-op; null entries inside the list are skipped
        // below.
        if(null == activity || null == permissions){
            return;
        }

        // Only permissions not yet granted are collected, so granted ones are never asked for
        // again; with storage granted but phone state missing, only READ_PHONE_STATE is requested.
        List<String> lackPermissionList = new ArrayList<>();
        for(int i = 0; i < permissions.size(); ++i){
            String permission = permissions.get(i);
            if(null == permission){
                continue;
            }

            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(),permission) != PackageManager.PERMISSION_GRANTED) {
                lackPermissionList.add(permission);
            }
        }

        // When nothing is missing no request is made, so no onRequestPermissionsResult callback
        // follows.
        if(lackPermissionList.size() > 0){
            ActivityCompat.requestPermissions(
                    activity,
                    lackPermissionList.toArray(new String[lackPermissionList.size()]),
                    PermissionCode
            );
        }

        return ;
    }

    /**
     * 申请动态权限
     *
     * @return 固定返回1
     */
    protected int GCloudSDKRequestDynamicPermissions() {
        List<String> permssionList = new ArrayList<>();
        permssionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permssionList.add("android.permission.READ_EXTERNAL_STORAGE");
        permssionList.add("android.permission.READ_PHONE_STATE");

        // Shares its request code with the voice request; onRequestPermissionsResult tells them
        // apart by permission names, so this storage and phone set never produces the voice result
        // message.
        RequestPermission(this, permssionList, PermissionRequestCode);

        // The outcome arrives asynchronously in onRequestPermissionsResult, not through this
        // value.
        return 1;
    }

    /**
     * 申请GVoice所需权限
     *
     * @return 缺少的权限数量
     */
    protected int GVoiceRequestDynamicPermissions() {
        List<String> permssionList = new ArrayList<>();
        permssionList.add("android.permission.MODIFY_AUDIO_SETTINGS");
        permssionList.add("android.permission.RECORD_AUDIO");

        // Repeats the filtering done in RequestPermission inline so that the number of missing
        // permissions can be returned.
        List<String> lackPermissionList = new ArrayList<>();
        for(int i = 0; i < permssionList.size(); ++i){
            String permission = permssionList.get(i);
            if(null == permission){
                continue;
            }

            if (ContextCompat.checkSelfPermission(getApplicationContext(),permission) != PackageManager.PERMISSION_GRANTED) {
                lackPermissionList.add(permission);
            }
        }

        if(lackPermissionList.size() > 0){
            ActivityCompat.requestPermissions(
                    this,
                    lackPermissionList.toArray(new String[lackPermissionList.size()]),
                    PermissionRequestCode
            );
        }

        // A return of 0 means no request was made and Unity receives no
        // RequestGvoicePermissionsResult; with only RECORD_AUDIO missing it returns 1 and requests
        // just that one, which the result handler still accepts as a voice request.
        return lackPermissionList.size();
    }

    /**
     * 获取设备ID
     *
     * @return 错误码 -2异常 -1不在申请范围 0未申请权限 其他为设备ID
     */
    public String GetDeviceID()
    {
        try {
            // Three API ranges: below M no runtime check is needed, from M up to but not including
            // Q READ_PHONE_STATE must be granted, and Q and later get "-1" without touching the
            // telephony service.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                /******新规范需要判断是否用户权限申请了*******/
                if(ContextCompat.checkSelfPermission(getApplicationContext(),"android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                    return "0";
                }
                else {
                    return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }
            }
            else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
            else {
                return "-1";
            }
        } catch (Exception e) {
            // Any exception from the service lookup, the cast or getDeviceId becomes "-2" instead
            // of propagating.
            return "-2";
        }
    }
    /************************************************权限申请代码结束***********************************************/


    /************************************************Activity生命周期代码开始***********************************************/
    public void RegisterScreenShot(final String callbackObjName, final String callbackMethodName){
        // The listener passes each screenshot path as the message argument to the Unity object and
        // method named by the caller.
        ScreenShot.getInstance().register(this, new ScreenShot.CallbackListener() {
            public void onShot(String path) {
                UnityPlayer.UnitySendMessage(callbackObjName, callbackMethodName, path);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Observers are added by class name before onCreate is forwarded, so they are already
        // registered when GCloudAppLifecycle dispatches it.
        super.onCreate(savedInstanceState);

        //【Android】接入腾讯质量跟踪系统
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.tdm.gcloud.lifecycle.PluginReportLifecycle");
        //【Android、iOS】接入MSDK
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle");
        //【Android、iOS】GCloud插件生命周期传递接口
        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // As in each override below, the Unity base activity handles the event first and
        // GCloudAppLifecycle then receives the same call.
        GCloudAppLifecycle.Instance.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        GCloudAppLifecycle.Instance.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GCloudAppLifecycle.Instance.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GCloudAppLifecycle.Instance.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
    }

    /************************************************Activity生命周期代码结束***********************************************/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Every result goes to GCloud whatever its request code, before the voice check below.
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The voice result is reported when only voice permissions were requested: both, or the one
        // that was still missing.
        if(requestCode == PermissionRequestCode && permissions.length > 0 && Arrays.asList("android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECORD_AUDIO").containsAll(Arrays.asList(permissions))){
            // "1" only when every requested one is granted, otherwise "0".
            if(grantResults.length == permissions.length && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                // With the one or two voice permissions this class requests, the first and last
                // entries are all of the results; for example [RECORD_AUDIO] with
                // [PERMISSION_GRANTED] sends "1".
                UnityPlayer.UnitySendMessage("UIBase","RequestGvoicePermissionsResult", "1");
            }
            else{
                // Any denial lands here; a request interrupted with empty arrays sends no message
                // at all, because permissions.length must be above zero.
                UnityPlayer.UnitySendMessage("UIBase","RequestGvoicePermissionsResult", "0");
            }
        }
        
    }

}
