package com.telriren.hosts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Selection;
import android.text.Spannable;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ActionMenuView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * The phone of the start command (README, "Start"). It starts the local hosts, points the app's
 * settings at them, launches the activity that the manifest marks MAIN/LAUNCHER under Robolectric
 * and does the phone's part: it follows the activities, dialogs and menus that the app opens, and
 * waits for the app's work after each step. Then it prints the screen: the activity, and each shown
 * view that has an id or a text (id name, class, text; NAME#N is the N-th view with that id), and
 * the notifications that the app posted. It runs the services that the app starts, and its web
 * pages (PhoneWebView), and answers the system's Bluetooth visibility request. It reads the steps from standard input (STEPS). The passcode's clock is
 * the phone's, which the background step moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneWebView.class, Phone.PhoneScreen.class }, instrumentedPackages = "com.telriren.common.passcode")
public class Phone {

	private static final String STEPS = "Steps: tap ID, type ID TEXT, back, menu ID, screen, quit,"
			+ " signin ADDRESS PASSWORD, push ADDRESS, push KEY=VALUE&..., notification N,"
			+ " refresh ID, swipe ID left|right, scroll ID, key ID, background SECONDS";

	/**
	 * The screen behind the app's windows: they are visible, as an app sees a shown window, and the
	 * phone prints them in place of drawing them (Robolectric's drawing fades a list's scroll bars
	 * without end).
	 */
	@Implements(value = ViewRootImpl.class, isInAndroidSdk = false)
	public static class PhoneScreen extends ShadowViewRootImpl {

		@Implementation(minSdk = 35)
		@Override
		protected boolean draw(boolean fullRedrawNeeded, @ClassName("android.window.SurfaceSyncGroup") Object syncGroup, boolean syncBuffer) {
			return false;
		}
	}

	/** An activity on the phone, with the one that started it. */
	private static class Screen {
		ActivityController<? extends Activity> mController;
		Activity mActivity;
		Screen mCaller;
		int mRequestCode;
		boolean mResumed = true;
		boolean mStopped;
	}

	/** A running service, with the id of its last start. */
	private static class Running {
		ServiceController<? extends Service> mController;
		int mStartId;
	}

	private final List<Screen> mScreens = new ArrayList<Screen>();
	private final Map<String, Running> mServices = new HashMap<String, Running>();
	private LocalHosts mHosts;
	/** The activities that the app started, from any screen or context (an activity's shadow reads them all). */
	private ShadowActivity mStarted;
	/** After a step the phone waits for the app's threads: those in the group of its main thread. */
	private final ThreadGroup mAppThreads = Thread.currentThread().getThreadGroup();
	/** The local hosts' threads, a group within it. */
	private final ThreadGroup mHostThreads = new ThreadGroup("hosts");
	private Set<Thread> mIdleThreads;
	private long mClock;
	private int mToasts;

	public static void main(String[] args) {
		if (args.length > 0) {
			// the activity that the start command names (exec.args), started in place of the launcher
			System.setProperty("phone.start", args[0]);
		}
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// the app's windows are shown (PhoneScreen)
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		FutureTask<LocalHosts> starting = new FutureTask<LocalHosts>(() -> new LocalHosts().start());
		new Thread(mHostThreads, starting).start();
		LocalHosts hosts = starting.get();
		mHosts = hosts;
		mIdleThreads = Thread.getAllStackTraces().keySet();
		mClock = System.nanoTime();
		Application app = RuntimeEnvironment.getApplication();
		hosts.applySettings(app);
		PhoneContacts.install(app);
		// a phone that is used by touch: a list keeps no selected row to follow
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// the phone's storage, where the app's downloads go
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		URL exchange = new URL(hosts.getExchangeUrl());
		System.out.println("-- the Exchange server: " + exchange.getHost() + ":" + exchange.getPort());
		MailHost mail = hosts.getMailHost();
		System.out.println("-- the mail server: " + mail.getHost() + ", IMAP " + mail.getImapPort() + ", IMAPS "
				+ mail.getImapsPort() + ", SMTP " + mail.getSmtpPort());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		if (System.getProperty("phone.start") != null) {
			// no main code, so not in the manifest: the phone installs it with the app
			ActivityInfo named = new ActivityInfo();
			named.packageName = app.getPackageName();
			named.name = System.getProperty("phone.start");
			shadowOf(app.getPackageManager()).addOrUpdateActivity(named);
			found = app.getPackageManager().queryIntentActivities(new Intent().setClassName(app, named.name), 0);
		}
		if (found.isEmpty()) {
			System.out.println("The manifest marks no activity MAIN/LAUNCHER.");
		} else {
			launcher.setClassName(app, found.get(0).activityInfo.name);
			step(() -> launch(launcher, null, -1));
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			String line;
			while (!mScreens.isEmpty() && (line = in.readLine()) != null && !"quit".equals(line.trim())) {
				String[] step = line.trim().split("\\s+", 3);
				step(() -> act(step));
			}
		}
		hosts.stop();
	}

	/** What a step does. */
	private interface Step {
		void run() throws Exception;
	}

	/** Runs a step as the phone: a crash of the app is printed, and the phone goes on. */
	private void step(Step step) {
		try {
			step.run();
			settle();
		} catch (NoSuchElementException e) {
			System.out.println("! " + e.getMessage());
		} catch (Throwable e) {
			System.out.println("! " + e);
			e.printStackTrace();
		}
		print();
	}

	private void act(String[] step) throws Exception {
		switch (step[0]) {
			case "tap":
				tap(find(step[1]));
				break;
			case "type":
				type((TextView) find(step[1]), step.length > 2 ? step[2] : "");
				break;
			case "back":
				back();
				break;
			case "menu":
				Resources resources = top().getResources();
				int id = resources.getIdentifier(step[1], "id", top().getPackageName());
				if (id == 0 && (id = resources.getIdentifier(step[1], "id", "android")) == 0) {
					throw new NoSuchElementException("No id " + step[1]);
				}
				Menu actions = actionModeMenu();
				if (actions != null && actions.findItem(id) != null) {
					if (!actions.findItem(id).isVisible()) {
						throw new NoSuchElementException("No menu " + step[1] + " shown");
					}
					actions.performIdentifierAction(id, 0);
				} else {
					shadowOf(top()).clickMenuItem(id);
				}
				break;
			case "screen":
				break;
			case "signin":
				web().signIn(step[1], step.length > 2 ? step[2] : "");
				break;
			case "push":
				push(step.length > 2 ? step[1] + " " + step[2] : step[1]);
				break;
			case "notification":
				notification(Integer.parseInt(step[1]));
				break;
			case "refresh":
				View pulled = find(step[1]);
				drag(pulled, pulled.getWidth() / 2f, 1, pulled.getWidth() / 2f, 1 + pulled.getResources().getDisplayMetrics().heightPixels / 2f);
				break;
			case "swipe":
				View row = find(step[1]);
				float from = "left".equals(step[2]) ? 0.9f : 0.1f;
				drag(row, row.getWidth() * from, row.getHeight() / 2f, row.getWidth() * (1 - from), row.getHeight() / 2f);
				break;
			case "scroll":
				AdapterView<?> list = (AdapterView<?>) find(step[1]);
				list.setSelection(list.getCount() - 1);
				break;
			case "key":
				TextView field = (TextView) find(step[1]);
				field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
				break;
			case "background":
				background(Long.parseLong(step[1]));
				break;
			default:
				System.out.println(STEPS);
		}
	}

	private Activity top() {
		return mScreens.get(mScreens.size() - 1).mActivity;
	}

	/** Starts the activity that the intent names or resolves to, over the top one. */
	private void launch(Intent intent, Screen caller, int requestCode) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			if (GoogleSignInApi.ACTION_SIGN_IN.equals(intent.getAction()) && requestCode >= 0) {
				// the phone's Google sign-in: it signs in the account that the intent names
				shadowOf(caller.mActivity).callOnActivityResult(requestCode, Activity.RESULT_OK, intent);
				return;
			}
			if (BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE.equals(intent.getAction()) && requestCode >= 0) {
				discoverable(caller.mActivity, requestCode, intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120));
				return;
			}
			System.out.println("! No activity on the phone for " + intent);
			return;
		}
		for (int i = 0; i < mScreens.size(); i++) {
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
					&& mScreens.get(i).mActivity.getClass().getName().equals(info.activityInfo.name)) {
				for (Screen cleared : mScreens.subList(i, mScreens.size())) {
					cleared.mActivity.finish();
				}
				break;
			}
		}
		Screen previous = mScreens.isEmpty() ? null : mScreens.get(mScreens.size() - 1);
		if (previous != null && previous.mResumed) {
			previous.mController.pause().windowFocusChanged(false);
			previous.mResumed = false;
		}
		Screen screen = new Screen();
		try {
			screen.mController = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		screen.mActivity = screen.mController.get();
		mStarted = shadowOf(screen.mActivity);
		screen.mCaller = caller;
		screen.mRequestCode = requestCode;
		screen.mController.setup().windowFocusChanged(true);
		mScreens.add(screen);
		if (previous != null && !previous.mActivity.isFinishing()) {
			previous.mController.stop();
			previous.mStopped = true;
		}
	}

	/**
	 * The system's window that asks whether the device may be visible to other Bluetooth devices:
	 * allowed, Bluetooth is on and discoverable (the scan mode's change is broadcast) and the result
	 * is the asked time; denied, the request is cancelled.
	 */
	private static void discoverable(Activity caller, int requestCode, int seconds) {
		new AlertDialog.Builder(caller)
				.setMessage("An app wants to make your phone visible to other Bluetooth devices for " + seconds + " seconds.")
				.setPositiveButton("Allow", (dialog, which) -> {
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					adapter.enable();
					int previous = adapter.getScanMode();
					shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
					caller.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
							.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, previous)
							.putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE));
					shadowOf(caller).callOnActivityResult(requestCode, seconds, null);
				})
				.setNegativeButton("Deny", (dialog, which) -> dialog.cancel())
				.setOnCancelListener(dialog -> shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null))
				.show();
	}

	/**
	 * Starts the activities that the app started, and ends the ones that finished (handing their
	 * result to the one that started them); the top one is resumed. Tells whether anything changed.
	 */
	private boolean follow() {
		Screen caller = mScreens.isEmpty() ? null : mScreens.get(mScreens.size() - 1);
		List<IntentForResult> started = new ArrayList<IntentForResult>();
		for (IntentForResult next; mStarted != null && (next = mStarted.getNextStartedActivityForResult()) != null; ) {
			started.add(0, next);
		}
		for (IntentForResult next : started) {
			launch(next.intent, caller, next.requestCode);
		}
		boolean changed = !started.isEmpty();
		for (int i = mScreens.size() - 1; i >= 0; i--) {
			Screen screen = mScreens.get(i);
			if (screen.mActivity.isFinishing()) {
				mScreens.remove(i);
				if (screen.mResumed) {
					screen.mController.pause();
				}
				if (!screen.mStopped) {
					screen.mController.stop();
				}
				screen.mController.destroy();
				if (screen.mRequestCode >= 0 && mScreens.contains(screen.mCaller)) {
					shadowOf(screen.mCaller.mActivity).callOnActivityResult(screen.mRequestCode,
							shadowOf(screen.mActivity).getResultCode(), shadowOf(screen.mActivity).getResultIntent());
				}
				changed = true;
			}
		}
		if (!mScreens.isEmpty() && !mScreens.get(mScreens.size() - 1).mResumed) {
			Screen screen = mScreens.get(mScreens.size() - 1);
			if (screen.mStopped) {
				screen.mController.restart();
			}
			screen.mController.resume().windowFocusChanged(true);
			screen.mResumed = true;
			screen.mStopped = false;
		}
		return changed;
	}

	/**
	 * Lets the phone's clock run with the real one until the app is still: nothing opened or
	 * closed, no task due on the main thread and none of its own threads at work (15 s at most).
	 */
	private void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
			LockSupport.parkNanos(20000000L);
			long now = System.nanoTime();
			looper.idleFor(now - mClock, TimeUnit.NANOSECONDS);
			mClock = now;
			Duration next = looper.getNextScheduledTaskTime();
			boolean due = !next.isZero() && next.toMillis() < SystemClock.uptimeMillis() + 3000;
			quiet = follow() | serve() | due | appBusy() | frame() | browse() ? 0 : quiet + 1;
		}
	}

	/**
	 * Draws a frame of the top activity as a phone's screen does, so that views that scroll or
	 * slide (a drawer opening) move on; true while something still moves.
	 */
	private boolean frame() {
		if (mScreens.isEmpty()) {
			return false;
		}
		View decor = top().getWindow().getDecorView();
		int before = place(decor, false);
		return before != place(decor, true);
	}

	/** The sum of the views' positions, each computing its scroll first when asked. */
	private static int place(View view, boolean computeScroll) {
		if (computeScroll) {
			view.computeScroll();
		}
		int place = view.getLeft() + view.getTop() + view.getScrollX() + view.getScrollY();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				place = 31 * place + place(((ViewGroup) view).getChildAt(i), computeScroll);
			}
		}
		return place;
	}

	/** Whether a thread of the app is at work, asleep, or keeps a Timer's task that is to run. */
	private boolean appBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			ThreadGroup group = thread.getKey().getThreadGroup();
			if (mIdleThreads.contains(thread.getKey()) || group == null || !mAppThreads.parentOf(group) || mHostThreads.parentOf(group)) {
				continue;
			}
			Thread.State state = thread.getKey().getState();
			StackTraceElement[] stack = thread.getValue();
			if (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED
					|| stack.length > 0 && "sleep".equals(stack[0].getMethodName())
					|| state == Thread.State.TIMED_WAITING && "java.util.TimerThread".equals(thread.getKey().getClass().getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the services that the app starts and stops, as the phone does: one instance a class,
	 * created at its first start, gets each start; it is destroyed when stopped, or when it stops
	 * itself after its last start. Tells whether any started or ended.
	 */
	private boolean serve() {
		Application app = RuntimeEnvironment.getApplication();
		boolean changed = false;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
			String name = intent.getComponent().getClassName();
			Running service = mServices.get(name);
			if (service == null) {
				service = new Running();
				try {
					service.mController = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				mServices.put(name, service);
			}
			service.mController.withIntent(intent).startCommand(0, ++service.mStartId);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
			Running service = mServices.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.mController.destroy();
				changed = true;
			}
		}
		for (Iterator<Running> i = mServices.values().iterator(); i.hasNext(); ) {
			Running service = i.next();
			ShadowService shadow = shadowOf(service.mController.get());
			if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == service.mStartId)) {
				service.mController.destroy();
				i.remove();
				changed = true;
			}
		}
		return changed;
	}

	/** The browser's part: loads what the app asked the top window's web views for; true if any. */
	private boolean browse() {
		boolean loaded = false;
		for (View view : mScreens.isEmpty() ? Set.<View>of() : views(windows().get(0)).keySet()) {
			loaded |= view instanceof WebView && ((PhoneWebView) Shadow.extract(view)).load();
		}
		return loaded;
	}

	/** The browser of the web view on the screen. */
	private PhoneWebView web() {
		for (View view : views(windows().get(0)).keySet()) {
			if (view instanceof WebView) {
				return Shadow.extract(view);
			}
		}
		throw new NoSuchElementException("No web page on the screen");
	}

	/**
	 * Delivers a push as the platform does: for an address, the one that the service's push
	 * server sends for the newest message of that inbox on the mail server (its Message-ID
	 * without brackets, the address, the subject and the sender); else the given data.
	 */
	private void push(String data) throws Exception {
		Bundle extras = new Bundle();
		if (data.contains("=")) {
			for (String pair : data.split("&")) {
				String[] keyValue = pair.split("=", 2);
				extras.putString(keyValue[0].trim(), URLDecoder.decode(keyValue[1].trim(), StandardCharsets.UTF_8));
			}
		} else {
			MimeMessage newest = mHosts.getMailHost().newest(data);
			String id = newest.getMessageID();
			extras.putString("id", id.substring(1, id.length() - 1));
			extras.putString("email", data);
			extras.putString("subject", newest.getSubject());
			extras.putString("senderEmail", ((InternetAddress) newest.getFrom()[0]).getAddress());
		}
		GoogleCloudMessaging.deliverMessage(RuntimeEnvironment.getApplication(), extras);
	}

	/** The phone's notification shade. */
	private NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** A tap on the notification with the id: its content intent is sent, and an auto-cancel one goes. */
	private void notification(int id) throws Exception {
		for (StatusBarNotification posted : notifications().getActiveNotifications()) {
			if (posted.getId() == id) {
				posted.getNotification().contentIntent.send();
				if ((posted.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
					notifications().cancel(posted.getTag(), id);
				}
				return;
			}
		}
		throw new NoSuchElementException("No notification " + id);
	}

	/** A finger drawn over the view, from one point to another (in its own pixels), and lifted. */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float along = Math.max(0, i - 1) / 8f;
			MotionEvent event = MotionEvent.obtain(now, now + i * 20, action, at[0] + fromX + (toX - fromX) * Math.min(1, along),
					at[1] + fromY + (toY - fromY) * Math.min(1, along), 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * The app goes to the background (its top screen is paused and stopped), the phone's clock
	 * moves on by the given time, and the app comes back.
	 */
	private void background(long seconds) {
		Screen screen = mScreens.get(mScreens.size() - 1);
		if (screen.mResumed) {
			screen.mController.pause();
		}
		screen.mController.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		screen.mController.restart().resume();
		screen.mResumed = true;
		screen.mStopped = false;
	}

	/** The menu of the shown contextual action bar, or null. */
	private Menu actionModeMenu() {
		View bar = top().getWindow().getDecorView().findViewById(top().getResources().getIdentifier("action_context_bar", "id", "android"));
		for (int i = 0; bar != null && bar.isShown() && i < ((ViewGroup) bar).getChildCount(); i++) {
			if (((ViewGroup) bar).getChildAt(i) instanceof ActionMenuView) {
				return ((ActionMenuView) ((ViewGroup) bar).getChildAt(i)).getMenu();
			}
		}
		return null;
	}

	/** The shown dialogs of the top activity, the top-most last. */
	private List<Dialog> dialogs() {
		List<Dialog> dialogs = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			while (context instanceof ContextWrapper && !(context instanceof Activity)) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (dialog.isShowing() && context == top()) {
				dialogs.add(dialog);
			}
		}
		return dialogs;
	}

	private PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** The windows on the screen, the top-most last. */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		windows.add(top().getWindow().getDecorView());
		for (Dialog dialog : dialogs()) {
			windows.add(dialog.getWindow().getDecorView());
		}
		if (popup() != null) {
			windows.add(popup().getContentView());
		}
		return windows;
	}

	/**
	 * The view of the top-most window that is printed as the given name. A popup that takes no focus
	 * (a field's suggestions) lets a finger reach the window under it, and closes.
	 */
	private View find(String name) {
		List<View> windows = windows();
		if (popup() != null && !popup().isFocusable() && !views(popup().getContentView()).containsValue(name)) {
			popup().dismiss();
			windows.remove(windows.size() - 1);
		}
		for (Map.Entry<View, String> view : views(windows.get(windows.size() - 1)).entrySet()) {
			if (name.equals(view.getValue())) {
				if (!view.getKey().isEnabled()) {
					throw new IllegalStateException(name + " is not enabled");
				}
				return view.getKey();
			}
		}
		throw new NoSuchElementException("No view " + name + " on top of the screen");
	}

	/**
	 * A tap: the view's own click, else its list row's item click, else that of a clickable parent;
	 * a view on the way that has its own touch listener gets the finger's touches instead.
	 */
	private static void tap(View view) {
		View touched = view;
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (shadowOf(v).getOnTouchListener() != null) {
				touched = v;
				break;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// the finger's touches, for a view that listens to them
		long now = SystemClock.uptimeMillis();
		touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Typing as a keyboard does: the field takes the focus, and its text is replaced by the typed one, the cursor after it. */
	private static void type(TextView field, String text) {
		field.requestFocus();
		Selection.selectAll((Spannable) field.getText());
		field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
	}

	private void back() {
		List<Dialog> dialogs = dialogs();
		if (popup() != null) {
			popup().dismiss();
		} else if (!dialogs.isEmpty()) {
			dialogs.get(dialogs.size() - 1).onBackPressed();
		} else {
			top().onBackPressed();
		}
	}

	/** The id name of a resource id, with "android:" for the system's, or null. */
	private static String name(Resources resources, int id) {
		try {
			return ("android".equals(resources.getResourcePackageName(id)) ? "android:" : "") + resources.getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/** The shown views of a window that have an id or a text, with the names they are printed as. */
	private static Map<View, String> views(View window) {
		Map<View, String> views = new LinkedHashMap<View, String>();
		collect(window, views, new HashMap<String, Integer>());
		return views;
	}

	private static void collect(View view, Map<View, String> views, Map<String, Integer> counts) {
		if (!view.isShown()) {
			return;
		}
		String name = view.getId() == View.NO_ID ? null : name(view.getResources(), view.getId());
		// The system's own frame (decor, content, action bar) is left out.
		if (name != null && (!name.startsWith("android:") || view instanceof TextView || view.isClickable())) {
			int count = counts.merge(name, 1, Integer::sum);
			views.put(view, count > 1 ? name + "#" + count : name);
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			views.put(view, "-");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), views, counts);
			}
		}
	}

	/** The texts of a view and of those within it, each quoted. */
	private static String texts(View view) {
		String texts = view instanceof TextView ? "  \"" + ((TextView) view).getText() + "\"" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}

	private void print() {
		if (mScreens.isEmpty()) {
			System.out.println("== (the app has closed)");
			return;
		}
		System.out.println("== " + top().getClass().getName());
		for (View window : windows()) {
			if (window != top().getWindow().getDecorView()) {
				System.out.println("-- window");
			}
			for (Map.Entry<View, String> view : views(window).entrySet()) {
				StringBuilder line = new StringBuilder("  ").append(view.getValue()).append("  ").append(view.getKey().getClass().getSimpleName());
				if (view.getKey() instanceof Checkable) {
					line.append(((Checkable) view.getKey()).isChecked() ? " [x]" : " [ ]");
				}
				if (view.getKey() instanceof WebView) {
					line.append("  \"").append(((PhoneWebView) Shadow.extract(view.getKey())).text()).append('"');
				}
				if (view.getKey() instanceof TextView) {
					TextView text = (TextView) view.getKey();
					line.append(text.getText().length() > 0 || text.getHint() == null ? "  \"" + text.getText() + "\"" : "  hint \"" + text.getHint() + "\"");
				}
				System.out.println(line);
			}
		}
		Menu menu = actionModeMenu() != null ? actionModeMenu() : shadowOf(top()).getOptionsMenu();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				System.out.println("  menu " + name(top().getResources(), menu.getItem(i).getItemId()) + "  \"" + menu.getItem(i).getTitle() + "\"");
			}
		}
		for (StatusBarNotification posted : notifications().getActiveNotifications()) {
			// its title and text, or the texts of its own view
			Notification shown = posted.getNotification();
			CharSequence title = shown.extras.getCharSequence(Notification.EXTRA_TITLE);
			System.out.println("-- notification " + posted.getId() + (title == null && shown.contentView != null
					? texts(shown.contentView.apply(RuntimeEnvironment.getApplication(), null))
					: "  \"" + title + "\"  \"" + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + "\""));
		}
		if (ShadowToast.shownToastCount() > mToasts) {
			mToasts = ShadowToast.shownToastCount();
			System.out.println("-- toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
	}
}
