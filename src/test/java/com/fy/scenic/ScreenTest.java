/*
 * Base class for Robolectric screen tests. Before each test it starts a StubServer on a free port,
 * publishes its url in the scenic.server property and grants storage permissions. After each test
 * it waits for requests still in flight, ends SMS countdowns, destroys every activity made through
 * start(), and stops the server. waitFor is the core: it idles the main looper repeatedly with
 * short real sleeps until a condition holds, so network threads can answer and post back. The
 * click, row, dialog and picker helpers all build on it. State shared across helpers includes the
 * static started list, the test thread's uncaught handler and Robolectric's latest toast and
 * dialog records.
 */
package com.fy.scenic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.utils.HttpUtil;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import scenic.stub.StubServer;

/**
 * Base of the screen tests: a stub server on a free port that the app's one setting points at,
 * real activities under Robolectric, and helpers that wait for the answers as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** The seeded merchant and his usable store. */
    protected static final String PHONE = "13800000000";
    /**
     * Used with PHONE for the seeded account; STORE_ID is what signIn saves as the session's
     * storeId.
     */
    protected static final String PASSWORD = "123456";
    protected static final String STORE_ID = "1";

    /**
     * A new server per test, so db changes never carry over.
     */
    protected StubServer server;

    /** The screens this test started, to close them (and end their SMS countdowns) when it ends. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and url() carries the chosen one.
        server = StubServer.start(0);
        System.setProperty("scenic.server", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws ReflectiveOperationException, InterruptedException {
        // Lets the requests still under way answer while this test's screens exist, so that no
        // late answer redraws an old screen in the next test.
        waitForAnswers();
        // Runs only after waitForAnswers, so answers are handled while these screens still exist.
        for (ActivityController<? extends Activity> screen : started) {
            endCountdown(screen.get());
            // Closing the window leaves no redraw of it pending for the next test.
            screen.pause().stop().destroy();
        }
        started.clear();
        // Removes the collector set by uncaught(), so later throws are not gathered into a
        // finished test's list.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        System.clearProperty("scenic.server");
        server.stop();
    }

    /**
     * Lets a running 60-second SMS countdown of the screen run out now (as if the minute had
     * passed), so that its thread does not outlive the test and post into the next one.
     */
    private static void endCountdown(Activity activity) throws ReflectiveOperationException {
        // Only fields declared on the activity's own class are scanned, not inherited ones.
        // Matching ignores case but requires an int.
        for (java.lang.reflect.Field field : activity.getClass().getDeclaredFields()) {
            if (field.getType() == int.class && field.getName().equalsIgnoreCase("countdown")) {
                field.setAccessible(true);
                // 60 is the resting value. For example, a countdown at 42 is set to 0, and the
                // wait then holds until the screen's own code puts it back to 60.
                if (field.getInt(activity) < 60) {
                    field.setInt(activity, 0);
                    waitFor(() -> {
                        try {
                            return field.getInt(activity) == 60;
                        } catch (IllegalAccessException e) {
                            throw new AssertionError(e);
                        }
                    });
                }
            }
        }
    }

    /**
     * Collects what the main thread throws outside any caller from now until the test ends: RxJava
     * hands there what an observer's onNext throws, which on a device ends the app.
     */
    protected static List<Throwable> uncaught() {
        List<Throwable> thrown = new ArrayList<>();
        // Installed on the current thread, which under Robolectric is also the main looper's
        // thread. The returned list fills in as throws arrive.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        return thrown;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves the session the login screen and the store list would save, for a seeded user. */
    protected JsonObject signIn(String phone, String storeId) {
        JsonObject user = server.db().userByPhone(phone);
        long userId = user.get("id").getAsLong();
        // commit writes synchronously, so the session is in place before the next screen reads it.
        // The token comes from the stub server, so authenticated requests are accepted.
        context().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", "" + userId)
                .putString("usertoken", server.issueToken(userId))
                .putString("userType", user.get("userType").getAsString())
                .putString("storeId", storeId)
                .commit();
        return user;
    }

    protected JsonObject signIn() {
        return signIn(PHONE, STORE_ID);
    }

    /** Waits until every request the app has sent is answered and its answer handled. */
    protected static void waitForAnswers() throws ReflectiveOperationException, InterruptedException {
        // Reads HttpUtil's static client by reflection; the null receiver works only because the
        // field is static.
        java.lang.reflect.Field field = HttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        // A zero running count means no call is executing, but its callback may not yet have
        // posted to the main thread. The 50 ms sleep and the idle then run those posts.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drags the view from one height to another and lets go (down: refresh; up: load more). */
    protected static void drag(View view, int fromY, int toY) {
        // The view is laid out first so touches land within its bounds. The ten moves come 16 ms
        // apart: from 300 to 1300, each step advances 100 px.
        layOut(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    500, fromY + (toY - fromY) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 500, toY, 0));
        // Two seconds of looper time let the release, any request it posts and the springs run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lets the refresh layout's pull, its request and its closing animation run until it is at rest. */
    protected static void settle(SmartRefreshLayout layout) {
        waitFor(() -> {
            // Each poll advances the looper 500 ms; RefreshState.None is the layout at rest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return layout.getState() == RefreshState.None;
        });
    }

    /** Runs the main looper until the condition holds, while network threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15 s real-time deadline, not looper time, because answers come from real network
        // threads. The failure message names the latest toast, which often explains the stall.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check runs whatever answers have posted since the last poll.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time; last toast: "
                        + ShadowToast.getTextOfLatestToast());
            }
            try {
                // A short real sleep gives network threads time between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text also satisfies
        // it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        // Idling after the click runs what the click posted, such as dialogs and started requests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the window visible. The controller is
        // recorded so teardown can destroy it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        return screen.get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    /** The next activity the given one started, built and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the oldest unread started intent, fails on null or on a different class, then
        // builds that activity from the same intent and its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return start(type, intent);
    }

    /** Waits until the list shows the given number of rows, laid out. */
    protected static RecyclerView waitForRows(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        // The count must match exactly; a list still growing past it keeps waiting until the
        // deadline.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        layOut(list);
        return list;
    }

    /** Waits until the list's row at that position shows this text in its view of that id. */
    protected static View waitForRow(Activity activity, int listId, int position, int textId, String text) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> {
            // Layout is redone on every poll because holders only exist for rows that were laid
            // out after binding.
            layOut(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            TextView view = holder == null ? null : holder.itemView.findViewById(textId);
            return view != null && text.equals(view.getText().toString());
        });
        return row(list, position);
    }

    protected static void layOut(View view) {
        // 1080 px wide exactly and at most 4000 px tall; only rows within that height get holders
        // that row() can find.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The row view at that position, bound by the list's adapter. */
    protected static View row(RecyclerView list, int position) {
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the position is out of range or falls below the 4000 px layout
        // height.
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        return holder.itemView;
    }

    protected static Dialog latestDialog() {
        // The most recent dialog the app created anywhere, which may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the MyDialog showing, once one shows. */
    protected static String dialogMessage() {
        // Waits until a dialog is showing and carries the message view, so other dialogs, such as
        // loading ones, are not read.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.tvMessage_myDialog) != null);
        return text(latestDialog().getWindow().getDecorView(), R.id.tvMessage_myDialog);
    }

    /** Taps the MyDialog button of that id (tvYes_myDialog / tvNo_myDialog) in the latest dialog. */
    protected static void answerDialog(int buttonId) {
        // Waits for a showing dialog, then taps the button with that id inside it.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        click(latestDialog().findViewById(buttonId));
    }

    /** All views of that class under the root, in layout order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * Depth-first, parent before children, so the order follows the layout tree.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Sets the picker dialog's wheels to these values (in order) and taps 确定. */
    protected static void pick(int... values) {
        Dialog dialog = latestDialog();
        View root = dialog.getWindow().getDecorView();
        List<NumberPicker> wheels = views(root, NumberPicker.class);
        // Values go to the wheels by position. Extra wheels keep their values, and more values
        // than wheels throws.
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        for (Button button : views(root, Button.class)) {
            // Only the first button whose text is 确定 is tapped; the method returns right after it.
            if ("确定".contentEquals(button.getText())) {
                click(button);
                return;
            }
        }
        throw new AssertionError("no 确定 button");
    }

    /** Answers the activity's pending system picker with this file. */
    protected static void answerPicker(Activity activity, File file) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    /** Runs the activity's pending crop and hands its result back. */
    protected static void answerCrop(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Only create() runs on the crop activity. The result code and intent read next are those
        // it has set by then.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).create().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(crop).getResultCode(),
                shadowOf(crop).getResultIntent());
    }

    /** A small real PNG photo to pick. */
    protected static File photo(String name) throws IOException {
        // A 320×200 gradient: red rises with x, green with y, and blue stays at 0x60. For example,
        // pixel (160, 100) is red 127 and green 127. Its 1.6 ratio is deliberately not 16:9.
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, (x * 255 / 320) << 16 | (y * 255 / 200) << 8 | 0x60);
            }
        }
        File file = new File(context().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }
}
