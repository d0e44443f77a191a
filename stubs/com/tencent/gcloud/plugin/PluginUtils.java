package com.tencent.gcloud.plugin;

/**
 * 替身：GCloud插件库加载器。各SDK的原生库不在本项目中，这里只打印库名。
 */
public class PluginUtils {

    /** 加载插件库：打印库名 */
    public static void loadLibrary(String name) {
        System.out.println("PluginUtils.loadLibrary " + name);
    }
}
