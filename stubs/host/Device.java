/*
 * Device stand-in: runs the app as a phone would, under Robolectric (SDK 35, native graphics),
 * against the server stand-in (AppServer) on this machine. It launches the manifest's launcher
 * activity, keeps the activity stack, plays the speaker's part (a sound ends after its length),
 * draws the screen every 50 ms of the app's clock as a display would (scrolls and animations run
 * on those frames), keeps one clock for the app (robolectric.properties instruments the app's
 * package, so its System.currentTimeMillis() is that clock, set to now at launch), and reads
 * commands from standard input:
 *   tap ID|TEXT|X,Y   type ID TEXT   swipe ID left|right|up|down   back   wait N   shot FILE
 * After each step it prints the texts the screen shows (and each sound as it plays) and writes
 * target/device/step-N.png.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    public static final String SCREEN = "w780dp-h360dp-land-xhdpi";

    public static void main(String[] args) throws Exception {
        System.setProperty("lz.server", AppServer.start());
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = SCREEN)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            Device device = new Device();
            device.record = true;
            device.launch();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    System.out.println("> " + line.trim());
                    device.command(line.trim());
                }
            }
        }
    }

    /** The app's clock at the last step. */
    private static long lastClock;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int step;
    /** Prints and screenshots each step (the start command); tests leave it off. */
    public boolean record;

    /** Starts the manifest's launcher activity and shows its first screen. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        speaker(app, record);
        // one clock: the app's wall clock is SystemClock's, today's time from here on; like a
        // phone's, it never goes back, also when a test launches the app again in this process
        SystemClock.setCurrentTimeMillis(Math.max(System.currentTimeMillis(), lastClock));
        // a frame comes each 50 ms of that clock, not at once when the app asks for one
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        start(main);
        settle(1000);
        show();
        return top();
    }

    /** The speaker: every raw sound of the app "plays" for the length of its file; with say, the
     *  sound's name is printed as it starts, so that a user of the start command hears it. */
    public static void speaker(Application app, boolean say) {
        Map<DataSource, ShadowMediaPlayer.MediaInfo> lengths = new HashMap<>();
        Map<DataSource, String> names = new HashMap<>();
        try {
            for (Field f : Class.forName(app.getPackageName() + ".R$raw").getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;   // Robolectric's own field in an instrumented class
                }
                int id = f.getInt(null);
                // MediaPlayer.create(context, id) plays "android.resource://<package>/<id>"
                DataSource source = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id);
                lengths.put(source, new ShadowMediaPlayer.MediaInfo(lengthMs(app, id), 0));
                names.put(source, f.getName());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            if (say) {
                System.out.println("    sound: " + names.get(ds));
            }
            return lengths.getOrDefault(ds, new ShadowMediaPlayer.MediaInfo(500, 0));
        });
    }

    private static int lengthMs(Application app, int id) throws Exception {
        try (InputStream in = app.getResources().openRawResource(id)) {
            byte[] head = new byte[44];
            int n = in.read(head);
            int total = n;
            while (in.read() >= 0) {
                total++;
            }
            // WAV: byte rate at offset 28; anything else counts as half a second
            if (n == 44 && head[0] == 'R' && head[8] == 'W') {
                int byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (head[31] & 0xff) << 24;
                return Math.max(1, (int) ((total - 44) * 1000L / byteRate));
            }
            return 500;
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("(no activity for " + intent + ")");
        }
    }

    /** Lets the app's clock run for ms milliseconds while the network catches up, then follows
     *  the activities it started and finished. */
    public void settle(long ms) {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t <= ms; t += 50) {
            // the network catches up: the app's clock waits (5 s at most) while its requests and
            // picture loads run
            for (int i = 0; i == 0 || i < 1000 && networkBusy(); i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            lastClock = SystemClock.uptimeMillis();
            frame();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(next);
                } else {
                    System.out.println("(opens outside the app: " + next + ")");
                }
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                Activity finished = done.get();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    int code = shadowOf(finished).getResultCode();
                    Intent data = shadowOf(finished).getResultIntent();
                    try {
                        shadowOf(top()).receiveResult(finished.getIntent(), code, data);
                    } catch (RuntimeException notForResult) {
                        // started without a result request
                    }
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    private Bitmap frame;

    /** Draws the screen as the display does each frame, so scrolls and view animations run. */
    private void frame() {
        View root = screen();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        try {
            // the frame's time, which the window sets before it draws and view animations read
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Field time = info.getType().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            time.setLong(info.get(root), SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        root.draw(new Canvas(frame));
    }

    /** True while the app's HTTP client has requests running or Glide has pictures loading. */
    private static boolean networkBusy() {
        try {
            Field client = HttpUtil.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            if (((OkHttpClient) client.get(HttpUtil.getInstance())).dispatcher().runningCallsCount() > 0) {
                return true;
            }
            Field glide = Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            if (glide.get(null) == null) {
                return false;
            }
            Field engine = Glide.class.getDeclaredField("engine");
            engine.setAccessible(true);
            Field jobs = Engine.class.getDeclaredField("jobs");
            jobs.setAccessible(true);
            // a job whose work is done waits for the main thread (after the next frame), not for the network
            for (Object job : ((Map<?, ?>) jobs.get(engine.get(glide.get(null)))).values()) {
                Field future = job.getClass().getDeclaredField("future");
                future.setAccessible(true);
                if (future.get(job) != null && !((Future<?>) future.get(job)).isDone()) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The window the user sees on top: a showing dialog, else the top activity. */
    public View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    public void command(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        View root = screen();
        switch (p[0]) {
            case "tap":
                if (p.length > 1 && p[1].matches("\\d+,\\d+")) {
                    String[] xy = p[1].split(",");
                    touchAt(root, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 0, 0);
                    break;
                }
                View v = find(root, line.substring(4).trim());
                if (v == null) {
                    System.out.println("(nothing to tap: " + line.substring(4).trim() + ")");
                } else {
                    touch(root, v, 0, 0);
                }
                break;
            case "type":
                View field = find(root, p[1]);
                if (field instanceof EditText) {
                    ((EditText) field).setText(p.length > 2 ? p[2] : "");
                }
                break;
            case "swipe":
                View s = find(root, p[1]);
                if (s != null) {
                    int dx = p[2].equals("left") ? -1 : p[2].equals("right") ? 1 : 0;
                    int dy = p[2].equals("up") ? -1 : p[2].equals("down") ? 1 : 0;
                    touch(root, s, dx * s.getWidth() / 3, dy * s.getHeight() / 3);
                }
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    top().onBackPressed();
                    // Robolectric marks the activity finished without calling its own finish()
                    if (top().isFinishing()) {
                        top().finish();
                    }
                }
                break;
            case "wait":
                settle((long) (Double.parseDouble(p[1]) * 1000));
                break;
            case "shot":
                shot(new File(p[1]));
                return;
            default:
                System.out.println("(commands: tap ID|TEXT|X,Y, type ID TEXT, swipe ID DIR, back, wait N, shot FILE)");
                return;
        }
        settle(500);
        show();
    }

    /** A real touch on the middle of v: down, moves by (dx, dy) in steps, up. */
    public void touch(View root, View v, int dx, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        touchAt(root, at[0] + v.getWidth() / 2f - dx / 2f, at[1] + v.getHeight() / 2f - dy / 2f, dx, dy);
    }

    /** A real touch at (x, y) of the screen, in the pixels of its screenshots. */
    public void touchAt(View root, float x, float y, int dx, int dy) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5 && (dx != 0 || dy != 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 5f, y + dy * i / 5f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A shown view by id name ("btn_start", or "iv_icon#2" for the second), else by its text. */
    public static View find(View root, String what) {
        String[] p = what.split("#");
        int index = p.length > 1 ? Integer.parseInt(p[1]) : 1;
        int id = root.getResources().getIdentifier(p[0], "id", root.getContext().getPackageName());
        List<View> found = new ArrayList<>();
        if (id != 0) {
            collect(root, id, p[0], found);
        }
        if (found.isEmpty()) {
            collect(root, 0, p[0], found);
            // a view whose whole text it is comes before views whose text only contains it
            found.sort(Comparator.comparing(v -> !((TextView) v).getText().toString().equals(p[0])));
        }
        return found.size() >= index ? found.get(index - 1) : null;
    }

    private static void collect(View v, int id, String text, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (id != 0 ? v.getId() == id : v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, text, found);
            }
        }
    }

    /** The texts the screen shows, top to bottom in view order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        List<View> views = new ArrayList<>();
        collect(screen(), 0, "", views);
        for (View v : views) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) {
                out.add(t.replace('\n', ' '));
            }
        }
        return out;
    }

    private void show() throws Exception {
        if (!record) {
            return;
        }
        step++;
        if (top() == null) {
            System.out.println("[" + step + "] (the app is closed)");
            return;
        }
        System.out.println("[" + step + "] " + top().getClass().getSimpleName() + ": " + String.join(" | ", texts()));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("    toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        File dir = new File("target/device");
        dir.mkdirs();
        shot(new File(dir, "step-" + step + ".png"));
    }

    public void shot(File file) throws Exception {
        View root = screen();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    screenshot: " + file.getPath());
    }
}
