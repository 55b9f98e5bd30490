/*
 * Drives FlashlightActivity under Robolectric the way a user would, and checks the outcome through
 * shadows: the camera's flash mode and preview, the vibration length, the sounds played, the
 * dialogs shown and the lines logged. launch, idle and logs are static so that other test classes
 * can reuse them. launch registers a system feature before it builds the activity, so each test
 * chooses whether the device has a flash. Delayed work runs when idle advances the main looper's
 * clock, so each blink or wait is checked by advancing a set number of milliseconds. tearDown
 * unregisters the last launched activity from DataCenter so that later notifications don't reach
 * it.
 */
package com.dorridex.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ToggleButton;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics make View.draw write real pixels into bitmaps, which the progress and wheel
 * pixel checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashlightActivityTest {

    /** A camera that another app holds: opening it fails as on a device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * Only the latest launch is kept, because start overwrites this field; a test that launches
     * twice must unregister the earlier activity itself, as soundChoiceIsStoredAndRestored does.
     */
    private ActivityController<FlashlightActivity> controller;

    /** Launches the app's activity on a device that has the given feature, as a user does. */
    public static ActivityController<FlashlightActivity> launch(String feature) {
        FeatureInfo info = new FeatureInfo();
        info.name = feature;
        // The feature must be on the package manager before setup() creates the activity; with
        // FEATURE_CAMERA alone no camera is opened, as withoutFlashTheScreenIsTheLight checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(info);
        // setup() runs create, start and resume, so the activity is on screen when this returns.
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        // The 300 ms let posted start-up work run, because tests read the torch state right after
        // launch.
        idle(300);
        return controller;
    }

    public static void idle(long millis) {
        // Advances the looper's clock by millis and runs, in order, each task that falls due by
        // then; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Messages come back in logging order, which the indexOf and lastIndexOf checks rely on.
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private FlashlightActivity start(String feature) {
        controller = launch(feature);
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Without this the activity would stay an observer after the test and react to
            // notifications sent by later tests.
            DataCenter.unregisterObserver(controller.get());
        }
    }

    private static String torch(FlashlightActivity activity) {
        // Reads the flash mode from the current camera's parameters, so mCamera must be non-null.
        return activity.mCamera.getParameters().getFlashMode();
    }

    private static void drag(FlashlightActivity activity, int action, float x) {
        // Sends one pointer at (x, 10) with zero times and no meta state; only x matters to the
        // drag area.
        activity.findViewById(R.id.drag_area).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /** A finger put down at x = 0; its first move sets where the drag starts. */
    private static void press(FlashlightActivity activity) {
        drag(activity, MotionEvent.ACTION_DOWN, 0);
        drag(activity, MotionEvent.ACTION_MOVE, 0);
    }

    private static ShadowSoundPool sounds(FlashlightActivity activity) {
        // mSoundPool is private, so it is read by reflection; its shadow records each playback by
        // resource id.
        return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "mSoundPool"));
    }

    @Test
    public void lightSwitchDrivesTorchWithVibrationAndClick() {
        // Stored before launch so that the activity reads sound as on and plays a click from its
        // first switch.
        SharedpreUtils.setStoredSound(true, RuntimeEnvironment.getApplication());
        FlashlightActivity activity = start(PackageManager.FEATURE_CAMERA_FLASH);
        ToggleButton light = activity.findViewById(R.id.light_switch);
        SurfaceView surface = activity.findViewById(R.id.surface_view);

        // Launch alone switches the light on: torch mode, a preview on the layout's surface, a 15
        // ms vibration and the on click.
        assertTrue(light.isChecked());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(activity));
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
        assertEquals(surface.getHolder(), shadowOf(activity.mCamera).getPreviewDisplay());
        assertEquals(15, shadowOf(activity.vibrator).getMilliseconds());
        assertTrue(sounds(activity).wasResourcePlayed(R.raw.light_switch_on));

        // With a flash present, switching off leaves the on-screen light hidden.
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch(activity));
        assertTrue(sounds(activity).wasResourcePlayed(R.raw.light_switch_off));
        assertEquals(View.GONE, activity.findViewById(R.id.screen_flash).getVisibility());
    }

    @Test
    public void withoutFlashTheScreenIsTheLight() {
        FlashlightActivity activity = start(PackageManager.FEATURE_CAMERA);
        View screen = activity.findViewById(R.id.screen_flash);
        // With no flash feature, no camera is opened, the screen view serves as the light and a
        // camera-not-found event is logged.
        assertNull(activity.mCamera);
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertTrue(logs("Analytics").contains("event category=InApp action=camera not found"));

        activity.findViewById(R.id.light_switch).performClick();
        assertEquals(View.GONE, screen.getVisibility());
    }

    @Test
    public void soundChoiceIsStoredAndRestored() {
        FlashlightActivity activity = start(PackageManager.FEATURE_CAMERA_FLASH);
        ToggleButton sound = activity.findViewById(R.id.sound_switch);
        // Nothing is stored yet, so sound starts off, since SharedpreUtils defaults to false.
        assertFalse(sound.isChecked());
        // Clears any launch-time playbacks so that the check below sees only the click from this
        // toggle.
        sounds(activity).clearPlayed();

        sound.performClick();
        assertTrue(sounds(activity).wasResourcePlayed(R.raw.light_switch_on));
        // Unregistered here because the next start replaces controller, and tearDown would then
        // reach only the second activity.
        DataCenter.unregisterObserver(activity);

        // A new activity reads the stored choice, so its switch starts on.
        FlashlightActivity next = start(PackageManager.FEATURE_CAMERA_FLASH);
        assertTrue(((ToggleButton) next.findViewById(R.id.sound_switch)).isChecked());
    }

    @Test
    public void dragTurnsWheelAndPicksModeWithOneClickPerStep() {
        SharedpreUtils.setStoredSound(true, RuntimeEnvironment.getApplication());
        FlashlightActivity activity = start(PackageManager.FEATURE_CAMERA_FLASH);
        WheelView wheel = activity.findViewById(R.id.wheel_view);
        FlashlightProgress progress = activity.findViewById(R.id.progress);
        // The test treats the drag as 0 to maxPxOffset split into 11 equal steps, modes 0 to 10.
        // With a width of 1000 a step is about 90.9 px: x = floor(90.9) = 90 stays in mode 0,
        // ceil(90.9) = 91 reaches mode 1 and ceil(181.8) = 182 reaches mode 2.
        int width = activity.maxPxOffset;
        // Expected blink delay in ms for modes 1 to 9; index 0 is unused, since mode 0 is solid
        // light.
        int[] delays = {0, 1000, 800, 600, 420, 330, 280, 200, 150, 100};
        // Cleared so that the count below holds only the clicks of this drag.
        sounds(activity).clearPlayed();
        press(activity);
        drag(activity, MotionEvent.ACTION_MOVE, (float) Math.floor(width / 11.0));
        assertEquals(0, (int) activity.modeint);
        for (int mode = 1; mode <= 9; mode++) {
            drag(activity, MotionEvent.ACTION_MOVE, (float) Math.ceil(width * mode / 11.0));
            assertEquals(mode, (int) activity.modeint);
            assertEquals(delays[mode], (int) activity.milliseconds);
            assertFalse(activity.isSolidMode || activity.isSosMode);
        }
        // Dragging past the end clamps: the wheel offset and the progress both stop at width, and
        // the top step is SOS.
        drag(activity, MotionEvent.ACTION_MOVE, width * 2);
        assertEquals(width, wheel.getOffset(), 0);
        assertEquals(width, (int) ReflectionHelpers.getField(progress, "mProgress"));
        assertEquals(10, (int) activity.modeint);
        assertTrue(activity.isSosMode);
        // One on click for each step crossed, so modes 1 through 10 give 10.
        assertEquals(10, sounds(activity).getResourcePlaybacks(R.raw.light_switch_on).size());
        // Dragging back to -width clamps to 0, which is mode 0, solid light.
        drag(activity, MotionEvent.ACTION_MOVE, -width);
        assertEquals(0, wheel.getOffset(), 0);
        assertEquals(0, (int) activity.modeint);
        assertTrue(activity.isSolidMode);

        // A second finger moves nothing; the next one-finger move starts from its own x.
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[1].x = 200;
        activity.findViewById(R.id.drag_area).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // This move only fixes the new start at 150, so the offset stays 0; the move to 160 then
        // adds 160 - 150 = 10.
        drag(activity, MotionEvent.ACTION_MOVE, 150);
        assertEquals(0, wheel.getOffset(), 0);
        drag(activity, MotionEvent.ACTION_MOVE, 160);
        assertEquals(10, wheel.getOffset(), 0);
    }

    @Test
    public void blinkingFollowsModeAndStops() {
        FlashlightActivity activity = start(PackageManager.FEATURE_CAMERA_FLASH);
        press(activity);
        // Mode 1 has a 1000 ms delay: the torch is on now, off after 1000 ms and on again after
        // another 1000.
        drag(activity, MotionEvent.ACTION_MOVE, (float) Math.ceil(activity.maxPxOffset / 11.0));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(activity));
        idle(1000);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch(activity));
        idle(1000);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(activity));

        // Going back to mode 0 stops the blinking, so the torch stays on through 3 s.
        drag(activity, MotionEvent.ACTION_MOVE, 0);
        idle(3000);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(activity));

        drag(activity, MotionEvent.ACTION_MOVE, (float) Math.ceil(activity.maxPxOffset / 11.0));
        // Switching the light off while in a blinking mode stops the blinking too, so the torch
        // stays off.
        activity.findViewById(R.id.light_switch).performClick();
        idle(3000);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch(activity));
    }

    @Test
    public void sosStepsThroughItsSequence() {
        FlashlightActivity activity = start(PackageManager.FEATURE_CAMERA_FLASH);
        press(activity);
        drag(activity, MotionEvent.ACTION_MOVE, activity.maxPxOffset);
        List<Long> phases = new ArrayList<>();
        String mode = torch(activity);
        long since = 0;
        // Samples the flash mode every 50 ms for 12 s and records how long each mode lasted, so
        // each phase is measured to within 50 ms; the first is counted from the drag.
        for (long t = 50; t <= 12000; t += 50) {
            idle(50);
            if (!torch(activity).equals(mode)) {
                mode = torch(activity);
                phases.add(t - since);
                since = t;
            }
        }
        Long s = 500L, o = 1000L;
        // Six phases of 500 ms, six of 1000 and six of 500: 18 changes adding up to 3000 + 6000 +
        // 3000 = 12000 ms, exactly the sampled window.
        assertEquals(Arrays.asList(s, s, s, s, s, s, o, o, o, o, o, o, s, s, s, s, s, s), phases);
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraShowsOneDialogUntilOk() {
        FlashlightActivity activity = start(PackageManager.FEATURE_CAMERA_FLASH);
        // BusyCamera makes the open fail, which gives one dialog, the screen used as the light,
        // and both the exception and a camera event logged.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals(activity.getString(R.string.dialog_title), shown.getTitle().toString());
        assertEquals(activity.getString(R.string.camera_useing), shown.getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_flash).getVisibility());
        assertTrue(logs("Crashlytics").contains("logException"));
        assertTrue(logs("Analytics").contains("event category=InApp action=CameraAction label=Camera not found!"));

        // The negative button dismisses the dialog; idle(0) runs what the click posted before the
        // lifecycle moves on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        controller.pause().resume();
        // After dismissal, the next resume shows the dialog again, making two in all.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pauseResumeAndClose() {
        FlashlightActivity activity = start(PackageManager.FEATURE_CAMERA_FLASH);
        Camera camera = activity.mCamera;
        View loading = activity.findViewById(R.id.ad_loading);
        press(activity);
        drag(activity, MotionEvent.ACTION_MOVE, (float) Math.ceil(activity.maxPxOffset / 11.0));
        // Pausing in a blinking mode pauses the banner and releases the camera, and 3 s later the
        // screen light is still hidden.
        controller.pause();
        assertTrue(logs("AdMobBanner").contains("pause"));
        assertTrue(shadowOf(camera).isReleased());
        idle(3000);
        assertEquals(View.GONE, activity.findViewById(R.id.screen_flash).getVisibility());
        // Made visible by hand so that the next check shows resume hiding it.
        loading.setVisibility(View.VISIBLE);

        controller.resume();
        assertEquals(View.GONE, loading.getVisibility());
        // The first and last "resume" entries are two apart, so this resume logged one again after
        // the launch's, with one entry between them.
        assertEquals(2, logs("AdMobBanner").lastIndexOf("resume") - logs("AdMobBanner").indexOf("resume"));
        idle(300);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(activity));
        // Resume opens a new Camera, so the release check after destroy must use this one.
        camera = activity.mCamera;

        SecurityManager manager = System.getSecurityManager();
        // Closing the activity ends the process with System.exit(0). This manager allows every
        // permission but turns exit into an exception, so the test JVM keeps running and the
        // status can be checked; finally puts the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            controller.pause().stop().destroy();
            fail("the process should end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(manager);
        }
        assertTrue(logs("AdMobBanner").contains("destroy"));
        assertTrue(shadowOf(camera).isReleased());
        // A load-view notification sent after destroy no longer shows the loading view.
        DataCenter.notifyData(DataCenter.AD_LOADVIEW, 0L, 0);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void surfaceCallbacksRestartPreview() {
        FlashlightActivity activity = start(PackageManager.FEATURE_CAMERA_FLASH);
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The activity is registered as a callback on the preview surface's holder.
        assertTrue(holder.getCallbacks().contains(activity));

        // The preview is stopped first so that surfaceCreated, and then surfaceChanged, can each
        // be seen restarting it.
        activity.mCamera.stopPreview();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
        activity.mCamera.stopPreview();
        holder.emitSurfaceChanged(0, 100, 100);
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
    }

    private static Bitmap draw(View view, int width, int height) {
        // Layout at the given size is needed before draw; the bitmap keeps what the view painted.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void progressDrawsTrackAndThumbAtProgressOverMax() {
        Context context = RuntimeEnvironment.getApplication();
        FlashlightProgress progress = new FlashlightProgress(context);
        // Pad and icon width come from the app's dimens, so the sampled points follow the
        // resources.
        int pad = (int) context.getResources().getDimension(R.dimen.flashlight_progress_pading);
        int icon = (int) context.getResources().getDimension(R.dimen.flashlight_progress_icon_width);
        progress.setMax(100);
        progress.setProgress(50);
        Bitmap bitmap = draw(progress, 400, 40);
        // Samples the background at a corner, the bar at pad + icon/2 on the left, and the thumb
        // centre at progress/max of the inner width plus icon/2: with pad 20 and icon 30 that is
        // 20 + 360/2 + 15 = 215.
        assertEquals(0xFF303030, bitmap.getPixel(2, 2));
        assertEquals(0xFF909090, bitmap.getPixel(pad + icon / 2, 20));
        assertEquals(0xFFFFA000, bitmap.getPixel(pad + (400 - 2 * pad) / 2 + icon / 2, 20));
    }

    @Test
    public void wheelTurnsWithItsOffset() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setLimit(100);
        // Ridges start at offset % 24 - 24, repeat every 24 px and are each 8 px wide. At offset 0
        // they cover -24..-16, 0..8 and 24..32, so x = 4 is on a ridge; at offset 10 they start at
        // -14 and cover 10..18, so x = 4 falls in a gap and x = 14 is on a ridge.
        Bitmap before = draw(wheel, 100, 40);
        wheel.addOffset(10);
        Bitmap after = draw(wheel, 100, 40);
        assertEquals(Color.LTGRAY, before.getPixel(4, 20));
        assertNotEquals(before.getPixel(4, 20), after.getPixel(4, 20));
        assertEquals(Color.LTGRAY, after.getPixel(14, 20));
    }
}
