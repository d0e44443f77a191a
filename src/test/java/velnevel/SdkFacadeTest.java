/*
 * Tests SdkFacade with its singletons reset for every test. setUp clears the initialized and
 * ServiceRegistry flags by reflection and routes every SDK log line into lines, which the tests
 * search. The tests run from init and config storage through log routing, lazy interface init, the
 * permission flag in the main and other processes, release, service start-up and adapter calls.
 * SdkState.setMainProcess(false) switches a test onto the other-process path.
 */
package velnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import dualsim.common.IKingCardInterface;
import dualsim.common.ILogPrint;
import dualsim.common.ISimInterface;
import dualsim.common.KcConfig;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    private final List<String> lines = new CopyOnWriteArrayList<String>();
    private final SdkFacade sdk = SdkFacade.getInstance();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static singletons outlive a test: start each one like a fresh process.
        flag(sdk, "initialized").set(false);
        flag(ServiceRegistry.getInstance(), "coreInited").set(false);
        flag(ServiceRegistry.getInstance(), "servicesInited").set(false);
        // Logging has to be on here; with it off, the printer receives nothing, as the log test
        // shows.
        SdkFacade.setLogEnabled(true);
        sdk.setLogPrinter(new ILogPrint() {
            @Override
            public void print(String msg) {
                lines.add(msg);
            }
        });
    }

    /**
     * Reads the private AtomicBoolean declared on the object's own class and returns that live
     * instance, so set() changes the singleton itself; a missing field or a different type throws.
     */
    private static AtomicBoolean flag(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (AtomicBoolean) f.get(o);
    }

    /**
     * The prefix "[KcInner] guid:" is 15 characters, so a length over 30 requires more than 15
     * characters of guid after it.
     */
    private boolean guidLogged() {
        for (String l : lines) {
            if (l.startsWith("[KcInner] guid:") && l.length() > 30) {
                return true;
            }
        }
        return false;
    }

    /**
     * Services are started only after a successful init, matching the order the other tests rely
     * on.
     */
    private void initAll() {
        assertTrue(sdk.init(app));
        ServiceRegistry.getInstance().initServices();
    }

    @Test
    public void initFailsOnNullContextThenRetriesAndLogsGuid() {
        // A null context fails and is logged without marking the SDK initialized, so the retry
        // below with the app still succeeds and logs a guid.
        assertFalse(sdk.init(null));
        assertTrue(lines.contains("[KcInner] kcsdk init failed"));
        assertFalse(guidLogged());
        assertTrue(sdk.init(app));
        assertTrue(SdkState.isMainProcess());
        assertTrue(guidLogged());
    }

    @Test
    public void configStoredSkippingUnsetValues() throws Exception {
        KcConfig c = new KcConfig();
        // A value of zero is still stored, while fields left unset are not written at all, as the
        // checks below show.
        c.phoneNumberSucInterval = 0;
        c.kingCardCheckRetryTimes = 3;
        c.closeAutoClearCache = true;
        c.manualLoginFirst = true;
        // Before init has registered the config provider, the call returns quietly.
        for (String name : new String[] {"factories", "objects"}) {
            // Emptying both static locator maps removes any config provider that earlier tests in
            // the same JVM registered.
            Field f = ServiceLocator.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
        sdk.setConfig(c);
        SharedPreferences sp = app.getSharedPreferences(ConfigStore.FILE, 0);
        assertFalse(sp.contains(Keys.PrefKeys.KING_CARD_CHECK_RETRY_TIMES));
        assertTrue(sdk.init(app));
        sdk.setConfig(c);
        assertEquals(0, sp.getLong(Keys.PrefKeys.PHONE_NUMBER_SUC_INTERVAL, 9));
        assertFalse(sp.contains(Keys.PrefKeys.PHONE_NUMBER_FAIL_INTERVAL));
        assertFalse(sp.contains(Keys.PrefKeys.PHONE_NUMBER_GET_RETRY_TIMES));
        assertEquals(3, sp.getInt(Keys.PrefKeys.KING_CARD_CHECK_RETRY_TIMES, 0));
        // The boolean closeAutoClearCache is stored as int 1 under a cache key, not as a boolean.
        assertEquals(1, sp.getInt(Keys.CacheKeys.CLOSE_AUTO_CLEAR_CACHE, 0));
        assertTrue(sp.getBoolean(Keys.PrefKeys.MANUAL_LOGIN_FIRST, false));

        // Missing keys keep their value; false never resets the 1; manualLoginFirst is always written.
        Bundle b = new Bundle();
        b.putLong("phoneNumberFailInterval", 7);
        b.putBoolean("closeAutoClearCache", false);
        // Applies a Bundle directly to the stored config, without going through setConfig.
        SdkFacade.applyConfigBundle(b);
        assertEquals(0, sp.getLong(Keys.PrefKeys.PHONE_NUMBER_SUC_INTERVAL, 9));
        assertEquals(7, sp.getLong(Keys.PrefKeys.PHONE_NUMBER_FAIL_INTERVAL, 9));
        assertEquals(1, sp.getInt(Keys.CacheKeys.CLOSE_AUTO_CLEAR_CACHE, 0));
        // manualLoginFirst is absent from the bundle, yet it is rewritten as false.
        assertFalse(sp.getBoolean(Keys.PrefKeys.MANUAL_LOGIN_FIRST, true));
    }

    @Test
    public void logsReachPrinterAlsoThroughProxyOnlyWhileEnabled() {
        assertTrue(sdk.init(app));
        Log2.logInfo("KcInner", "x");
        // Log2 lines reach the printer in the form "[tag] message".
        assertEquals("[KcInner] x", lines.get(lines.size() - 1));
        ServiceLocator.get(ILogPrint.class).print("via proxy");
        // The ILogPrint taken from the locator forwards text without a tag prefix.
        assertEquals("via proxy", lines.get(lines.size() - 1));
        SdkFacade.setLogEnabled(false);
        Log2.logError("KcInner", "y");
        assertFalse(lines.contains("[KcInner] y"));
    }

    @Test
    public void interfacesInitOnFirstUse() {
        // A factory that creates nothing; getSimInterface and getKingCardInterface must still
        // return the manager singletons.
        ServiceFactory none = new ServiceFactory() {
            @Override
            public Object create() {
                return null;
            }
        };
        ServiceLocator.register(ISimInterface.class, none);
        ServiceLocator.register(IKingCardInterface.class, none);
        assertSame(SimManager.getInstance(), sdk.getSimInterface(app));
        // The first interface call also runs init, which logs the guid.
        assertTrue(guidLogged());
        assertSame(KingCardManager.getInstance(), sdk.getKingCardInterface(app));
    }

    @Test
    public void setHasPermissionInMainAndOverIpc() {
        initAll();
        StatServiceImpl stat = (StatServiceImpl) ServiceLocator.get(StatService.class);
        sdk.setHasPermission(true);
        assertTrue(SdkState.hasPermission());
        assertTrue(lines.contains("[KcReport] refresh hasPermission=true"));
        // The stat service keeps the permission value as a string under key 410017.
        assertEquals("true", stat.values.get(410017));

        SdkState.setMainProcess(false);
        lines.clear();
        sdk.setHasPermission(false);
        assertFalse(SdkState.hasPermission());
        // In another process, the flag and the stat value still change, but no refresh line is
        // logged.
        assertFalse(lines.toString().contains("refresh"));
        assertEquals("false", stat.values.get(410017));
    }

    @Test
    public void callAfterReleaseDoesNothing() {
        initAll();
        SdkState.setMainProcess(false);
        // After release in a non-main process, setHasPermission leaves the flag false and
        // callAdapter returns null.
        sdk.release();
        sdk.setHasPermission(true);
        assertFalse(SdkState.hasPermission());
        assertNull(ServiceLocator.get(AdapterInterface.class).callAdapter(3, 1));
    }

    @Test
    public void initServicesRegistersRoutesAndMarksReady() {
        assertTrue(sdk.init(app));
        StatServiceImpl stat = (StatServiceImpl) ServiceLocator.get(StatService.class);
        // Before initServices, the king card manager is not ready and no permission stat exists.
        assertFalse(KingCardManager.getInstance().ready);
        assertNull(stat.values.get(410017));
        ServiceRegistry.getInstance().initServices();
        ServiceRouterImpl router = (ServiceRouterImpl) ServiceLocator.get(ServiceRouter.class);
        // initServices registers routes under exactly these four ids.
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 3, 6, 7)), router.factories.keySet());
        assertTrue(TaskServiceImpl.getInstance().started.get());
        assertTrue(ServiceLocator.get(ListenerRegistry.class) instanceof LocalListenerRegistry);
        assertTrue(KingCardManager.getInstance().ready);
        assertEquals(String.valueOf(SdkState.hasPermission()), stat.values.get(410017));
    }

    @Test
    public void callAdapterInMainAndOtherProcess() {
        initAll();
        AdapterInterface adapter = ServiceLocator.get(AdapterInterface.class);
        // In the main process every argument is passed through. In another process the test
        // expects only some to be: the int for 3, the boolean for 4, and nothing for a string with
        // 5.
        assertEquals("adapter 3 [1, x]", adapter.callAdapter(3, 1, "x"));
        SdkState.setMainProcess(false);
        assertEquals("adapter 3 [1]", adapter.callAdapter(3, 1, "x"));
        assertEquals("adapter 4 [true]", adapter.callAdapter(4, true));
        assertEquals("adapter 5 []", adapter.callAdapter(5, "s"));
    }
}
