package com.dorridex.flashlight;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start on its host here, Robolectric: a device with a camera flash, the app created
 * from the manifest, FlashlightActivity launched and resumed, a few seconds of app time. Prints
 * the app's log and what the screen shows, and writes target/flashlight.png.
 * Run: mvn -B test -Dtest=FlashlightLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashlightLauncher {

    @Test
    public void launch() throws Exception {
        FlashlightActivity activity = FlashlightActivityTest.launch(PackageManager.FEATURE_CAMERA_FLASH).get();
        FlashlightActivityTest.idle(3000);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }

        ToggleButton light = activity.findViewById(R.id.light_switch);
        ToggleButton sound = activity.findViewById(R.id.sound_switch);
        Camera camera = activity.mCamera;
        System.out.println("screen: light switch " + (light.isChecked() ? "on" : "off")
                + ", sound switch " + (sound.isChecked() ? "on" : "off")
                + ", torch mode " + (camera == null ? "none" : camera.getParameters().getFlashMode())
                + ", screen light " + (activity.findViewById(R.id.screen_flash).getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/flashlight.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to " + png.getAbsolutePath());
    }
}
