/*
 * Singleton that watches the Screenshots folders under the public Pictures and DCIM directories
 * with FileObserver and passes each new image's path once to the registered listener. register
 * starts the observers only on its first call, and later calls just swap the listener. Observer
 * events arrive on a FileObserver thread, so the listener and the reported-path set are guarded by
 * the instance lock, while the listener itself is called outside that lock.
 */
package com.tencent.dianhun.wdxk;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 截屏监听：监视系统截屏目录，每张新截屏图片回调一次其绝对路径
 */
public class ScreenShot {

    /**
     * 截屏回调接口
     */
    public interface CallbackListener {
        /** 新截屏图片的绝对路径 */
        void onShot(String path);
    }

    private static final ScreenShot instance = new ScreenShot();

    /** 目录监视器，需持有引用，否则被回收后停止监视 */
    private final List<FileObserver> observers = new ArrayList<FileObserver>();
    /** 已回调过的路径 */
    private final Set<String> reported = new HashSet<String>();
    private CallbackListener listener;

    private ScreenShot() {
    }

    /** 获取单例 */
    public static ScreenShot getInstance() {
        return instance;
    }

    /** 注册回调，并开始监视截屏目录（再次注册只替换回调） */
    public synchronized void register(Context context, CallbackListener callback) {
        listener = callback;
        // Running observers mean watching has already started, so only the callback changes.
        if (!observers.isEmpty()) {
            return;
        }
        String[] bases = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM};
        for (String base : bases) {
            final File dir = new File(Environment.getExternalStoragePublicDirectory(base), "Screenshots");
            // Creates the folder if absent so the observer has a path to watch.
            dir.mkdirs();
            // CREATE catches files written in place; MOVED_TO catches temporary files renamed to
            // their final name.
            FileObserver observer = new FileObserver(dir.getPath(), FileObserver.CREATE | FileObserver.MOVED_TO) {
                @Override
                public void onEvent(int event, String name) {
                    if (name != null) {
                        onImage(new File(dir, name));
                    }
                }
            };
            observer.startWatching();
            observers.add(observer);
        }
    }

    private void onImage(File file) {
        String name = file.getName().toLowerCase();
        // 以点开头的是系统尚未写完的临时文件，写完后改名时再回调
        if (name.startsWith(".") || !(name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
            return;
        }
        CallbackListener callback;
        synchronized (this) {
            // add returns false for a path already seen, so a file reported by both CREATE and
            // MOVED_TO triggers one callback.
            if (!reported.add(file.getAbsolutePath())) {
                return;
            }
            callback = listener;
        }
        // Called outside the lock so a slow listener does not hold up register or other file
        // events.
        callback.onShot(file.getAbsolutePath());
    }
}
