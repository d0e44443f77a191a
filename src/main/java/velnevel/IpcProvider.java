/*
 * ContentProvider used only for its call entry point: another process reaches it through
 * ContentResolver.call, and method and arg are parsed as route and command and passed to
 * IpcServiceImpl.dispatch. The query, type, insert, delete and update methods return empty
 * results.
 */
package velnevel;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/** SDK的IPC入口（清单中声明，运行在主进程），把call交给IpcServiceImpl */
public final class IpcProvider extends ContentProvider {

    /** 创建时无需准备 */
    @Override
    public boolean onCreate() {
        return true;
    }

    /** method为路由，arg为命令，extras为入参，返回结果 */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        IpcServiceImpl ipc = (IpcServiceImpl) ServiceLocator.get(IpcService.class);
        // method and arg must be decimal integers, as IpcServiceImpl.call sends them, or parseInt
        // throws NumberFormatException; IpcService must be registered in ServiceLocator with an
        // IpcServiceImpl for the cast.
        return ipc.dispatch(Integer.parseInt(method), Integer.parseInt(arg), extras);
    }

    /** 不提供数据 */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    /** 不提供数据 */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** 不提供数据 */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /** 不提供数据 */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    /** 不提供数据 */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
