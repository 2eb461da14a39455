/*
 * Walks the app's screens from its launch intent. Each round resolves the intent to a class,
 * builds that activity through setup on the main thread, runs five seconds of looper time, allows
 * what it asked for, and prints and draws it. It then takes the next activity started in the app's
 * own package. The walk stops at the eighth screen, at an intent no activity answers, at a screen
 * that throws while opening, or when no own activity was started.
 */
package com.dorvarex.callme.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the program in Robolectric the way a user starts it. The Application from the manifest
 * is created, then the manifest's launcher activity; each activity that a screen starts is followed in turn.
 * A PNG of each screen reached goes to target/screens/, and each screen's class and visible texts are printed.
 * <p>
 * Run: {@code mvn -B -pl app -am test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}; with
 * {@code -Dcallme.app=anchor} the anchor app starts.
 */
@RunWith(AppStart.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AppStart {

    /**
     * Bounds the walk, so a chain of screens that keeps starting screens, or starts one it already
     * showed, ends after eight rounds.
     */
    private static final int MAX_SCREENS = 8;

    /** The user app, or the anchor app when the system property callme.app is anchor. */
    public static class Runner extends AppTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected boolean anchorApp() {
            // With the property unset, getProperty gives null and equals returns false, so the
            // user app runs.
            return "anchor".equals(System.getProperty("callme.app"));
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int i = 1; i <= MAX_SCREENS && intent != null; i++) {
            ComponentName component = intent.getComponent();
            // An intent given only by action or data has no component, so the package manager
            // picks the activity that answers it.
            if (component == null) {
                component = intent.resolveActivity(app.getPackageManager());
            }
            if (component == null) {
                System.out.println("[start] no activity answers " + intent);
                break;
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Intent start = intent;
            // A lambda can't assign a local, so the controller built on the main thread is passed
            // out through this list.
            List<ActivityController<? extends Activity>> controller = new ArrayList<>();
            try {
                InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> controller.add(Robolectric.buildActivity(type, start).setup()));
            } catch (RuntimeException crash) {
                // A throw while the activity is set up arrives here, as runOnMainSync rethrows it.
                // The walk ends with what it printed so far, and the test does not fail.
                System.out.println("[start] screen " + i + ": " + type.getName() + " crashed while opening: " + crash);
                crash.printStackTrace(System.out);
                break;
            }
            // Advances the main looper's clock by five seconds, running what the screen posted
            // with a delay before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Activity activity = controller.get(0).get();
            // Permissions are answered before the status line, so a screen that moves on once
            // allowed is already reported as finished.
            allowRequestedPermissions(app, activity);
            System.out.println("[start] screen " + i + ": " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
            // For example, round 3 on SplashActivity writes 03-SplashActivity.png, so the files
            // sort in the order the screens were reached.
            File png = new File(screens, String.format("%02d-%s.png", i, type.getSimpleName()));
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
                View root = activity.getWindow().getDecorView();
                for (String text : visibleTexts(root)) {
                    System.out.println("[start]   text: " + text);
                }
                try {
                    writePng(root, png);
                } catch (Exception e) {
                    // A Runnable can't throw checked exceptions, so a write failure is rethrown
                    // unchecked and fails the test through runOnMainSync.
                    throw new IllegalStateException(e);
                }
            });
            intent = nextOwnActivity(app);
        }
    }

    /** The user allows what the screen asks for. */
    private static void allowRequestedPermissions(Application app, Activity activity) {
        // This is null when the screen asked for nothing, and then nothing is granted and no
        // callback is made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        System.out.println("[start]   allowed: " + String.join(", ", request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // One GRANTED entry per requested permission; for example, two permissions give two
        // GRANTED entries.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The next activity started in this app; the system's own screens (the permission dialog) are passed by. */
    private static Intent nextOwnActivity(Application app) {
        Intent next;
        // Each call removes one recorded start, and starts of other packages are dropped. Starts
        // recorded after the returned one stay for the next round.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent() != null ? next.getComponent() : next.resolveActivity(app.getPackageManager());
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                return next;
            }
        }
        return null;
    }

    private static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view hides its whole subtree from the printed texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // A decor view never laid out reports 0. It is then measured and laid out at 480 × 800 so
        // it can be drawn; a laid-out view keeps its own size.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start]   png: " + file.getPath());
    }
}
