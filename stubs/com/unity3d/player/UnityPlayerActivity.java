package com.unity3d.player;

import android.app.Activity;

/**
 * 替身：Unity引擎的宿主Activity。引擎及其视图不在本项目中，这里只是一个普通的Activity。
 */
public class UnityPlayerActivity extends Activity {
}
