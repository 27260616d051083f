package com.vellalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.work.impl.WorkManagerImpl;

import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobManager;
import com.loopj.android.http.AsyncHttpClient;
import com.segment.analytics.Analytics;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.activities.SignInActivity;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.models.handlers.DBHelper;
import com.vellalin.android.mvvm.data.db.AppDatabase;
import com.vellalin.android.mvvm.data.sync.TimesheetSyncService;
import com.vellalin.android.utils.FileLoader;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.stub.StubData;
import com.vellalin.stub.StubServer;
import com.vellalin.stub.StubUser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;

/**
 * Runs the app under Robolectric against the stand-in server on this machine, with one user,
 * alice, whose password is secret.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * RestClientUtils reads its base URL once per class loader, so every test of a run reuses the
     * first server's port. It is chosen before the first test's application starts, because
     * WorkforceApp points Analytics at it then.
     */
    private static int port;

    protected StubServer server;
    protected StubUser user;

    /** The app's requests (RestClientUtils' client) from the moment they are sent until they are answered. */
    private static final AtomicInteger requests = new AtomicInteger();

    @BeforeClass
    public static void chooseServerPort() throws Exception {
        if (System.getProperty("vellalin.baseUrl") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("vellalin.baseUrl", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            }
        }
        port = Integer.parseInt(System.getProperty("vellalin.baseUrl").replaceAll(".*:(\\d+)/$", "$1"));
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(new StubData(), port);
        user = server.data().addUser("alice", "secret");
        countRequests();
    }

    /** The app's Rx work scheduled and not yet finished (caching jobs, notes, documents on the io threads). */
    private static final AtomicInteger rxTasks = new AtomicInteger();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            rxTasks.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    rxTasks.decrementAndGet();
                }
            };
        });
    }

    /**
     * Counts the requests that the app's client runs on its thread pool. The client retries a request that finds no
     * server for several seconds, so one still running when a test ends would reach the next test's server.
     */
    private static void countRequests() throws Exception {
        Field field = RestClientUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        AsyncHttpClient client = (AsyncHttpClient) field.get(null);
        ExecutorService pool = client.getThreadPool();
        if (pool instanceof CountingPool) {
            return;
        }
        client.setThreadPool(new CountingPool(pool));
    }

    private static final class CountingPool extends AbstractExecutorService {
        private final ExecutorService pool;

        CountingPool(ExecutorService pool) {
            this.pool = pool;
        }

        @Override
        public void execute(Runnable request) {
            requests.incrementAndGet();
            pool.execute(() -> {
                try {
                    request.run();
                } finally {
                    requests.decrementAndGet();
                }
            });
        }

        @Override
        public void shutdown() {
            pool.shutdown();
        }

        @Override
        public List<Runnable> shutdownNow() {
            return pool.shutdownNow();
        }

        @Override
        public boolean isShutdown() {
            return pool.isShutdown();
        }

        @Override
        public boolean isTerminated() {
            return pool.isTerminated();
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
            return pool.awaitTermination(timeout, unit);
        }
    }

    @After
    public void stopServer() throws Exception {
        // The requests still running end against this test's server; their answers are dropped with its main looper.
        // So is the app's Rx work on its io threads (caching jobs, notes, documents): it would write into the next
        // test's database.
        long end = System.currentTimeMillis() + 15000;
        while ((requests.get() > 0 || rxTasks.get() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        server.stop();
        // The app keeps these for the life of its process; each test is a new process here.
        resetStatic(DBHelper.class, "sInstance");
        resetStatic(CompanyThemeHelper.class, "instance");
        Field statuses = StatusData.class.getDeclaredField("STATUS_DATAS");
        statuses.setAccessible(true);
        ((Map<?, ?>) statuses.get(null)).clear();
        stopWork();
        resetStatic(AppDatabase.class, "instance");
        resetStatic(TimesheetSyncService.class, "instance");
        resetStatic(FileLoader.class, "instance");
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        Field analytics = Analytics.class.getDeclaredField("singleton");
        analytics.setAccessible(true);
        Analytics app = (Analytics) analytics.get(null);
        analytics.set(null, null);
        if (app != null) {
            app.shutdown();
        }
        // android-job's JobManager and the WorkManager it runs its jobs on keep their first context.
        resetStatic(JobManager.class, "instance");
        for (JobApi api : JobApi.values()) {
            api.invalidateCachedProxy();
        }
        resetStatic(WorkManagerImpl.class, "sDefaultInstance");
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * The app's background work (WorkManager) is stopped, so none of it runs into the next test.
     */
    private static void stopWork() throws Exception {
        if (!WorkManagerImpl.isInitialized()) {
            return;
        }
        WorkManagerImpl work = WorkManagerImpl.getInstance();
        work.cancelAllWork().getResult().get();
        long end = System.currentTimeMillis() + 5000;
        while (work.getProcessor().hasWork() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Idles the main looper until the condition holds, so server answers reach their handlers.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Waits until the requests sent so far are answered, and runs their answers; a JSON answer is read on a thread of
     * its own first, so the main looper is run a while longer.
     */
    protected static void answered() {
        waitUntil("the answers", () -> requests.get() == 0);
        settle();
    }

    /** Lets the answers to requests already sent arrive (they end a refresh that a pull started). */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The screen with this tag that MainActivity.addOnCurrentTab opened: in the current tab
     * fragment's own stack of screens when it keeps one, else in the activity's; null when none.
     */
    protected static Fragment onCurrentTab(MainActivity main, String tag) {
        Fragment tab = main.getTabFragment(main.getCurrentTab());
        Fragment found = tab != null && tab.isAdded() ? tab.getChildFragmentManager().findFragmentByTag(tag) : null;
        return found != null ? found : main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Starts the app from its launcher and signs in as a user would.
     */
    protected ActivityController<SignInActivity> launchAndSignIn(String userName, String password) {
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class).setup();
        Activity activity = signIn.get();
        ((EditText) activity.findViewById(R.id.edtUserName)).setText(userName);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnSignIn).performClick();
        return signIn;
    }

    /** The main screen that {@link #signedIn} opened, to move it to the background and back. */
    protected ActivityController<MainActivity> mainScreen;

    /**
     * Signs alice in and returns the main screen that sign-in opened.
     */
    protected MainActivity signedIn() {
        SignInActivity signIn = launchAndSignIn("alice", "secret").get();
        waitUntil("sign-in", signIn::isFinishing);
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        return mainScreen.get();
    }
}
