/*
 * Exercises core setup pieces against the Robolectric application context: the core host's
 * initializeApp and deleteApp replies, App Check activation with a token stored in shared
 * preferences, the SetupRunner and Registry start-up hooks, and library-version component specs.
 * Host calls reply through a TaskCompletion whose task is awaited, so a failure surfaces as an
 * ExecutionException with the host's exception as its cause. Apps are registered by name through
 * the static AppInstance, and each test uses its own app name.
 */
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

import appcheck.AppCheckHost;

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

    /**
     * authDomain is set so the reply can be checked to carry options beyond the key.
     */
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
        // A null API key fails the reply's task, and the host's message travels as the cause.
        ExecutionException e = assertThrows(ExecutionException.class, () -> TaskUtils.await(reply.task));
        assertEquals("ApiKey must be set.", e.getCause().getMessage());
    }

    @Test
    public void deleteAppRemovesItAndUnknownNamesComplete() throws Exception {
        AppInstance.initialize(context, new AppOptions("id", "key", null, null, null, null, null, null), "gone");
        FirebaseCoreHost host = new FirebaseCoreHost(context);
        // Deletes the same name twice: the second call, on a name no longer registered, must still
        // complete with null, and lookups throw IllegalStateException after each call.
        for (int i = 0; i < 2; i++) {
            TaskCompletion done = new TaskCompletion();
            host.deleteApp("gone", done);
            assertNull(TaskUtils.await(done.task));
            assertThrows(IllegalStateException.class, () -> AppInstance.getInstance("gone"));
        }
    }

    private Object activateAndGetToken(String name, String type) throws Exception {
        AppInstance.initialize(context, new AppOptions("id", "key", null, null, null, null, null, null), name);
        // Seeds this app's App Check preference file with a token type and a token before
        // activation.
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.appcheck." + name, Context.MODE_PRIVATE);
        prefs.edit().putString("com.google.firebase.appcheck.TOKEN_TYPE", type)
                .putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", "tok").commit();
        AppCheckHost host = new AppCheckHost();
        TaskCompletion activated = new TaskCompletion();
        host.activate(name, activated);
        assertNull(TaskUtils.await(activated.task));
        TaskCompletion token = new TaskCompletion();
        host.getToken(name, token);
        // A known type leaves both entries in place, while "BOGUS" must leave the preference file
        // empty once getToken has run.
        assertEquals(type.equals("BOGUS"), prefs.getAll().isEmpty()); // only a bad type removes both keys
        return TaskUtils.await(token.task);
    }

    @Test
    public void activatedAppCheckAnswersTheStoredTokenAndDropsABadOne() throws Exception {
        assertEquals("tok", activateAndGetToken("checked", "DEFAULT_APP_CHECK_TOKEN"));
        assertNull(activateAndGetToken("bad", "BOGUS"));
    }

    @Test
    public void setupRunnerStartsOnceConfiguredAndRegistryFinishes() throws Exception {
        TaskCompletion configSource = new TaskCompletion();
        CountDownLatch started = new CountDownLatch(1);
        SetupRunner runner = new SetupRunner();
        // The executor starts a new thread for each runnable, and the final callback counts down
        // the latch; the test waits for it only after the config result is set below.
        runner.startWhenReady(r -> new Thread(r).start(), configSource, context, new SetupOptions(), r -> started.countDown());
        ConfigData config = new ConfigData();
        configSource.setResult(config);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertSame(config, runner.config);

        ExecutorService thread = Executors.newSingleThreadExecutor();
        Registry registry = new Registry();
        // The Looper::myLooper task is submitted to the same single-thread executor after
        // finishOn, so it runs after the work finishOn queued there and must find a looper on that
        // thread.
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
        // This factory needs nothing from its container, so null is enough.
        assertEquals(new LibraryVersionInfo("fire-core", "1.2"), plain.factory.create(null));

        ComponentSpec fromContext = AppUtils.createContextComponent("android-target", Context::getPackageName);
        assertTrue(fromContext.dependencies.contains(DependencySpec.required(Context.class)));
        // An anonymous container answers every type with the test context, which the factory reads
        // to get the package name.
        Object made = fromContext.factory.create(new components.ComponentContainer() {
            @Override
            public <T> T get(Class<T> type) {
                return type.cast(context);
            }
        });
        assertEquals(new LibraryVersionInfo("android-target", context.getPackageName()), made);
    }
}
