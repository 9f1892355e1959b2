package p5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.util.AppUtils;

import appcheck.TokenManager;
import appcheck.TokenStorage;

import components.ComponentSpec;
import components.DependencySpec;
import components.QualifiedType;

import config.ConfigData;

import i3.AppInstance;
import i3.AppOptions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lazy.LazyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plugin.Registry;

import setup.SetupOptions;
import setup.SetupRunner;

import tasks.PendingTask;
import tasks.TaskCompletion;
import tasks.TaskUtils;

import version.LibraryVersionInfo;

@RunWith(RobolectricTestRunner.class)
public class CoreSetupTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static OptionsMessage options(String apiKey) {
        OptionsMessage options = new OptionsMessage();
        options.apiKey = apiKey;
        options.appId = "app";
        options.authDomain = "demo.example.com";
        return options;
    }

    @Test
    public void initializeAppRepliesTheAppAndItsOptions() throws Exception {
        TaskCompletion reply = new TaskCompletion();
        new FirebaseCoreHost(context).initializeApp("init", options("key"), reply);
        AppInitResult result = (AppInitResult) TaskUtils.await(reply.task);

        assertEquals("init", result.name);
        assertEquals("key", result.options.apiKey);
        assertEquals("demo.example.com", result.options.authDomain);
        assertNotNull(AppInstance.getInstance("init"));
    }

    @Test
    public void initializeAppWithoutApiKeyRepliesTheError() throws Exception {
        TaskCompletion reply = new TaskCompletion();
        new FirebaseCoreHost(context).initializeApp("nokey", options(null), reply);
        ExecutionException e = assertThrows(ExecutionException.class, () -> TaskUtils.await(reply.task));
        assertEquals("ApiKey must be set.", e.getCause().getMessage());
    }

    @Test
    public void deleteAppRemovesItAndUnknownNamesComplete() throws Exception {
        AppInstance.initialize(context, new AppOptions("id", "key", null, null, null, null, null, null), "gone");
        FirebaseCoreHost host = new FirebaseCoreHost(context);
        for (int i = 0; i < 2; i++) {
            TaskCompletion done = new TaskCompletion();
            host.deleteApp("gone", done);
            assertNull(TaskUtils.await(done.task));
            assertThrows(IllegalStateException.class, () -> AppInstance.getInstance("gone"));
        }
    }

    private final SharedPreferences prefs = context.getSharedPreferences("appcheck", Context.MODE_PRIVATE);

    private TokenManager loadToken(String type) throws Exception {
        prefs.edit().putString("com.google.firebase.appcheck.TOKEN_TYPE", type)
                .putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", "tok").commit();
        TokenManager manager = new TokenManager(new TokenStorage(new LazyValue(() -> prefs)));
        assertNull(TaskUtils.await(manager.loadStoredToken(Runnable::run)));
        return manager;
    }

    @Test
    public void storedAppCheckTokenIsRestored() throws Exception {
        assertEquals(1, loadToken("DEFAULT_APP_CHECK_TOKEN").cachedToken.type);
        appcheck.StoredToken unknown = loadToken("UNKNOWN_APP_CHECK_TOKEN").cachedToken;
        assertEquals(2, unknown.type);
        assertEquals("tok", unknown.token);
    }

    @Test
    public void unknownTokenTypeRemovesTheStoredToken() throws Exception {
        assertNull(loadToken("BOGUS").cachedToken);
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void setupRunnerStartsOnceConfiguredAndRegistryFinishes() throws Exception {
        TaskCompletion configSource = new TaskCompletion();
        CountDownLatch started = new CountDownLatch(1);
        SetupRunner runner = new SetupRunner();
        runner.startWhenReady(r -> new Thread(r).start(), configSource, context, new SetupOptions(), r -> started.countDown());
        ConfigData config = new ConfigData();
        configSource.setResult(config);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertSame(config, runner.config);

        ExecutorService thread = Executors.newSingleThreadExecutor();
        Registry registry = new Registry();
        PendingTask done = registry.finishOn(thread);
        assertNotNull(thread.submit(Looper::myLooper).get());
        assertTrue(done.isSuccessful());
        assertTrue(registry.finished);
        thread.shutdown();
    }

    @Test
    public void componentSpecsMakeTheLibraryVersion() {
        ComponentSpec plain = AppUtils.createLibraryVersion("fire-core", "1.2");
        assertTrue(plain.providedTypes.contains(QualifiedType.of(LibraryVersionInfo.class)));
        assertEquals(new LibraryVersionInfo("fire-core", "1.2"), plain.factory.create(null));

        ComponentSpec fromContext = AppUtils.createContextComponent("android-target", Context::getPackageName);
        assertTrue(fromContext.dependencies.contains(DependencySpec.required(Context.class)));
        Object made = fromContext.factory.create(new components.ComponentContainer() {
            @Override
            public <T> T get(Class<T> type) {
                return type.cast(context);
            }
        });
        assertEquals(new LibraryVersionInfo("android-target", context.getPackageName()), made);
    }
}
