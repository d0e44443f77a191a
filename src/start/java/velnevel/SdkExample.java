/*
 * Shows the caller-side sequence: send SDK logs to stdout, init, store a config, start the
 * services, then register a listener for type 5, push one cached item to it and make one adapter
 * call. The hub and the adapter are looked up from the locator only after initServices, which is
 * the order the tests use too.
 */
package velnevel;

import android.app.Application;

import dualsim.common.ILogPrint;
import dualsim.common.KcConfig;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 示例：SDK调用方的用法 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /** 初始化、配置、服务、监听和适配调用 */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade sdk = SdkFacade.getInstance();
        sdk.setLogPrinter(new ILogPrint() {
            @Override
            public void print(String msg) {
                System.out.println(msg);
            }
        });
        SdkFacade.setLogEnabled(true);
        // init reports success as a boolean; SdkFacadeTest shows false for a null context.
        System.out.println("init: " + sdk.init(app));

        KcConfig config = new KcConfig();
        config.kingCardCheckInterval = 3600000L;
        config.phoneNumberGetRetryTimes = 2;
        config.manualLoginFirst = true;
        sdk.setConfig(config);
        // Reads back the preferences file that setConfig wrote into, showing which of the set
        // fields were stored.
        System.out.println("stored: " + app.getSharedPreferences(ConfigStore.FILE, 0).getAll());

        ServiceRegistry.getInstance().initServices();
        System.out.println("KingCard: " + sdk.getKingCardInterface(app).getClass().getSimpleName());

        final CountDownLatch got = new CountDownLatch(1);
        // The cast expects the registered ListenerRegistry to be the hub implementation, as
        // SdkFacadeTest asserts it is after initServices.
        ConchListenerHub hub = (ConchListenerHub) ServiceLocator.get(ListenerRegistry.class);
        // Because this listener is registered before the item is cached, it receives the item
        // through onData; onCachedData goes to listeners added later, as ConchListenerHubTest
        // shows.
        hub.addListeners(Arrays.asList(5), new ListenerCallback() {
            @Override
            public void onData(int type, long taskId, long seqNo, RecordSource source) {
                System.out.println("listener: type " + type + " task " + taskId + " seq " + seqNo
                    + " data " + source.sourceData);
                got.countDown();
            }

            @Override
            public void onCachedData(int type, long taskId, long seqNo, RecordSource source) {
                System.out.println("listener (cached): task " + taskId + " seq " + seqNo);
            }
        });
        RecordSource source = new RecordSource();
        source.sourceId = 1;
        source.sourceData = "hello";
        // The second CacheItem argument is what arrives as seqNo in the callback.
        hub.cacheItem(5, new CacheItem(100L, 1L, source));
        // Delivery runs on another thread; the wait is bounded and its result is not checked.
        got.await(5, TimeUnit.SECONDS);

        // Following SdkFacadeTest, where callAdapter(3, 1, "x") gives "adapter 3 [1, x]" in the
        // main process, this one prints adapter 3 [1].
        Object answer = ServiceLocator.get(AdapterInterface.class).callAdapter(3, 1);
        System.out.println("adapter answer: " + answer);
    }
}
