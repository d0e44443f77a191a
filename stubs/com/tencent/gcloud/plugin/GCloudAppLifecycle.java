/*
 * Prints one tagged line to stdout for each lifecycle call, which MainActivityTest reads back;
 * addObserverByName only loads the class, or reports it as absent, and keeps no observer.
 */
package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

/**
 * 替身：GCloud插件生命周期分发。各插件不在本项目中，每个事件打印一行。
 */
public class GCloudAppLifecycle {

    /** 单例 */
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    /** 按类名加入观察者：类存在则加载，否则打印其缺失 */
    public void addObserverByName(String className) {
        try {
            Class.forName(className);
            System.out.println("GCloudAppLifecycle observer " + className);
        } catch (ClassNotFoundException e) {
            System.out.println("GCloudAppLifecycle observer " + className + " absent");
        }
    }

    /** Activity创建 */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        event("onCreate " + activity.getPackageName() + "/" + activity.getClass().getName());
    }

    /** Activity启动 */
    public void onStart() {
        event("onStart");
    }

    /** Activity恢复 */
    public void onResume() {
        event("onResume");
    }

    /** Activity暂停 */
    public void onPause() {
        event("onPause");
    }

    /** Activity停止 */
    public void onStop() {
        event("onStop");
    }

    /** Activity销毁 */
    public void onDestroy() {
        event("onDestroy");
    }

    /** Activity重启 */
    public void onRestart() {
        event("onRestart");
    }

    /** 新的Intent */
    public void onNewIntent(Intent intent) {
        event("onNewIntent " + intent);
    }

    /** Activity结果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        event("onActivityResult " + requestCode + " " + resultCode);
    }

    /** 权限申请结果 */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        event("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    private void event(String line) {
        System.out.println("GCloudAppLifecycle " + line);
    }
}
