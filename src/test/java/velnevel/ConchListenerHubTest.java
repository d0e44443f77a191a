/*
 * Checks the listener hub's delivery and reporting through two lists. got records each callback as
 * name, kind and seqNo, and sends records the report lines the SDK logs. Work runs on the shared
 * TaskExecutor, so each test calls drain() to wait for queued tasks before asserting.
 */
package velnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dualsim.common.ILogPrint;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConchListenerHubTest {
    private final List<String> got = new CopyOnWriteArrayList<String>();
    private final List<String> sends = new CopyOnWriteArrayList<String>();
    /**
     * JUnit builds a fresh test object per test, so each test gets its own hub while the executor
     * is shared.
     */
    private final ConchListenerHub hub = new LocalListenerRegistry();

    @Before
    public void setUp() {
        SdkFacade.getInstance().init(RuntimeEnvironment.getApplication());
        SdkFacade.setLogEnabled(true);
        SdkFacade.getInstance().setLogPrinter(new ILogPrint() {
            @Override
            public void print(String msg) {
                // Keeps only the report-send lines, cut from "seq" onward, for example "seq 1
                // count 1".
                if (msg.startsWith("[KcReport] send")) {
                    sends.add(msg.substring(msg.indexOf("seq")));
                }
            }
        });
    }

    private ListenerCallback listener(final String name) {
        return new ListenerCallback() {
            @Override
            public void onData(int type, long taskId, long seqNo, RecordSource source) {
                got.add(name + " data " + seqNo);
            }

            @Override
            public void onCachedData(int type, long taskId, long seqNo, RecordSource source) {
                got.add(name + " cached " + seqNo);
            }
        };
    }

    /** 等待共享执行器中已排队的任务全部执行完 */
    private static void drain() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Relies on the executor running tasks in submission order, so this task finishing means
        // the earlier ones have finished too.
        ServiceLocator.get(TaskExecutor.class).execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        }, "drain");
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void listenersGetItemsLateListenerGetsCacheEachReportedOnce() throws Exception {
        RecordSource src = new RecordSource();
        hub.addListeners(Arrays.asList(5), listener("early"));
        drain();
        hub.cacheItem(5, new CacheItem(1, 1, src));
        hub.cacheItem(5, new CacheItem(1, 2, src));
        // A repeated seqNo 1 is delivered again to the early listener, but it is cached and
        // reported only once.
        hub.cacheItem(5, new CacheItem(1, 1, src));
        drain();
        // The late listener receives only onCachedData, for the two distinct items in seq order.
        hub.addListenersAsync(Arrays.asList(5), listener("late"));
        drain();
        assertEquals(Arrays.asList("early data 1", "early data 2", "early data 1", "late cached 1",
            "late cached 2"), got);
        assertEquals(Arrays.asList("seq 1 count 1", "seq 2 count 1"), sends);
    }

    @Test
    public void fullQueueDropsOldest() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Eleven items arrive with no listener, and nothing is reported until a listener takes
            // them.
            hub.cacheItem(6, new CacheItem(2, i, null));
        }
        drain();
        assertTrue(sends.isEmpty());
        hub.addListener(6, listener("l"));
        drain();
        // The queue holds ten items, so seq 1, the oldest, was dropped; 2 to 11 arrive in order
        // and each is reported once.
        assertEquals(10, got.size());
        assertEquals("l cached 2", got.get(0));
        assertEquals("l cached 11", got.get(9));
        assertEquals(10, sends.size());
    }
}
