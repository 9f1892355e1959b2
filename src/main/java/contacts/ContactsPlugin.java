/*
 * Routes the plug-in's method names to their tasks, gives those tasks the activity binding, and
 * watches the contacts provider while Dart listens. onAttachedToEngine must run first, because
 * onAttachedToActivity and onListen both read the tasks and the handler it creates. All the tasks
 * share one cached thread pool. onListen builds a ContactMonitor, runs a baseline SyncTask (kind
 * 0), then schedules a kind-1 SyncTask after each reported change. onCancel undoes the observer
 * and stops that scheduling.
 */
package contacts;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.ContactsContract;

import app.contacts2.ContactMonitor;
import app.contacts2.SyncTask;

import channels.EventSinkWrapper;
import channels.StreamHandler;

import h5.ActivityHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import picker.ActivityResultHandler;
import picker.ContactPicker;
import picker.RingtonePlayer;

import w1.ContactOpener;
import w1.LaunchTask;
import w1.MediaTask;

/**
 * The contacts and ringtone plug-in as the engine calls it. On attach it creates the tasks and
 * routes each method name to one (handler); on activity attach it gives them the binding and their
 * request codes and registers their result handlers; listening to its event stream starts a
 * ContactMonitor that reports the provider's changes.
 */
public final class ContactsPlugin implements StreamHandler {
    /** Changes closer together than this are diffed once. */
    public static final long CHANGE_DELAY_MS = 100;

    public ContactsHandler handler;
    private ContactPicker ringtonePicker;
    private ContactPicker editor;
    private MediaTask picker;
    private MediaTask saver;
    private ContactOpener opener;
    private LaunchTask inserter;
    private LaunchTask insertEditor;
    private LaunchTask settings;
    private LaunchTask permissions;
    public ContactMonitor monitor;
    private ContentObserver observer;

    public void onAttachedToEngine(Context context) {
        ExecutorService executor = Executors.newCachedThreadPool();
        handler = new ContactsHandler(context, executor);
        ringtonePicker = new ContactPicker(context, executor, 0);
        editor = new ContactPicker(context, executor, 1);
        picker = new MediaTask(context, executor, 0);
        saver = new MediaTask(context, executor, 1);
        opener = new ContactOpener(context, executor);
        inserter = new LaunchTask(context, executor, 1);
        insertEditor = new LaunchTask(context, executor, 2);
        settings = new LaunchTask(context, executor, 17);
        permissions = new LaunchTask(context, executor, 18);
        RingtonePlayer player = new RingtonePlayer(context, executor);
        // The method-name keys must match the names Dart sends, since ContactsHandler.handleCall
        // looks tasks up by call.method and replies notImplemented on a miss.
        handler.tasks.put("pickRingtone", ringtonePicker);
        handler.tasks.put("playRingtone", player);
        // stopRingtone gets its own RingtonePlayer, built with the playRingtone instance passed
        // in.
        handler.tasks.put("stopRingtone", new RingtonePlayer(context, executor, player));
        handler.tasks.put("editContact", editor);
        handler.tasks.put("showPicker", picker);
        handler.tasks.put("pickAndSavePhoto", saver);
        handler.tasks.put("openContact", opener);
        handler.tasks.put("insertContact", inserter);
        handler.tasks.put("insertOrEditContact", insertEditor);
        handler.tasks.put("openAppSettings", settings);
        handler.tasks.put("requestPermissions", permissions);
    }

    public void onAttachedToActivity(ActivityHolder binding) {
        ringtonePicker.activityHolder = binding;
        editor.activityHolder = binding;
        picker.activityHolder = binding;
        saver.activityHolder = binding;
        opener.activityHolder = binding;
        inserter.activityHolder = binding;
        insertEditor.activityHolder = binding;
        settings.activityHolder = binding;
        permissions.activityHolder = binding;
        // Only these five tasks get request codes here; opener, inserter, insertEditor and
        // settings keep whatever they had.
        ringtonePicker.requestCode = 1;
        editor.requestCode = 2;
        picker.requestCode = 3;
        saver.requestCode = 4;
        permissions.requestCode = 5;
        binding.addActivityResultListener(new ActivityResultHandler(ringtonePicker, 0));
        binding.addActivityResultListener(new ActivityResultHandler(editor, 2));
        binding.addActivityResultListener(new ActivityResultHandler(picker, 3));
        binding.addActivityResultListener(new ActivityResultHandler(saver, 1));
        // The permissions task is itself the listener for permission results, not wrapped in an
        // ActivityResultHandler.
        binding.addRequestPermissionsResultListener(permissions);
    }

    /** Takes the baseline, then diffs it after each change the provider reports. */
    @Override
    public void onListen(Object arguments, EventSinkWrapper events) {
        // The single-thread scheduled executor is used only to delay change diffs; events::success
        // is how results reach the stream.
        monitor = new ContactMonitor(handler.context, handler.executor, handler.handler,
            Executors.newSingleThreadScheduledExecutor(), true, events::success);
        // The baseline runs at once on the shared pool, so later diffs have a state to compare
        // against.
        monitor.executor.execute(new SyncTask(monitor, 0));
        // The observer is built on the monitor's handler, so onChange is delivered on that
        // handler's thread.
        observer = new ContentObserver(monitor.handler) {
            @Override
            public void onChange(boolean selfChange) {
                // Cancelling the pending diff without interrupting it makes a burst collapse into
                // one run. For example, changes at 0, 50 and 120 ms schedule runs at 100, 150 and
                // 220 ms, the first two are cancelled, and only the 220 ms diff runs.
                if (monitor.timer != null) monitor.timer.cancel(false);
                monitor.timer = monitor.scheduler.schedule(new SyncTask(monitor, 1), CHANGE_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        };
        // Passing true also reports changes to URIs below Contacts.CONTENT_URI.
        handler.context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
    }

    @Override
    public void onCancel() {
        handler.context.getContentResolver().unregisterContentObserver(observer);
        // The callback is cleared before the scheduler stops, because shutdown alone still lets an
        // already scheduled delayed task run.
        monitor.callback = null;
        monitor.scheduler.shutdown();
    }
}
