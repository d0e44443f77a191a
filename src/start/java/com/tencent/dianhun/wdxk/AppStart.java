/*
 * Starts the app's launcher activity under Robolectric, drives it through the full lifecycle to
 * destroy, and prints the launch Intent and a done line.
 */
package com.tencent.dianhun.wdxk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 启动器：在Robolectric中按清单的启动Intent启动App，走完其生命周期（宿主的部分，不是测试）
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** 启动并关闭App */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity for the package, so the
        // lines below need one to exist.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("start: " + launch);
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> app = Robolectric.buildActivity(type, launch);
        // setup() runs create, start, post-create and resume and makes the activity visible; the
        // rest of the chain then tears it down in order.
        app.setup().pause().stop().destroy();
        System.out.println("start: done");
    }
}
