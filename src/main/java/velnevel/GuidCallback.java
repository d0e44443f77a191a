package velnevel;

/** GUID回调 */
public interface GuidCallback {
    /** 收到GUID */
    void onGuid(String guid);
}
