package com.evdevex.mvp_base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (not part of the suite): the backend stand-in, the app pointed at it through its
 * own address setting, then the LAUNCHER activity; runs the steps given, prints the screen it ends
 * on and writes a screenshot.
 *
 * <pre>mvn -q test -Dtest=AppLauncher [-Dlaunch.steps="type:met_loginid=admin;click:btn_login;scan:CODE"]</pre>
 * Steps, separated by ';': click:ID, type:ID=TEXT, scan:DATA (the scanner's broadcast),
 * item:N (item N of the newest list dialog), button:N (-1 positive, -2 negative of the newest dialog),
 * long:ID (long-press), text:TEXT (click the view showing TEXT, e.g. a title bar action).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Screens screens = new Screens();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(screens.app.getPackageName());
            ResolveInfo launcher = screens.app.getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(screens.app, launcher.activityInfo.name);
            System.out.println("Backend stand-in at " + screens.server.url());
            System.out.println("Starting " + launcher.activityInfo.name);
            screens.start(intent);
            String steps = System.getProperty("launch.steps", "");
            for (String step : steps.split(";")) {
                if (step.isEmpty()) continue;
                String kind = step.substring(0, step.indexOf(':'));
                String arg = step.substring(step.indexOf(':') + 1);
                switch (kind) {
                    case "click": screens.click(arg); break;
                    case "long": screens.longClick(arg); break;
                    case "text": screens.clickText(arg); break;
                    case "type": screens.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                    case "scan": screens.scan(arg); break;
                    case "item": screens.dialogItem(Integer.parseInt(arg)); break;
                    case "button": screens.dialogButton(Integer.parseInt(arg)); break;
                    default: throw new IllegalArgumentException("unknown step " + step);
                }
                Activity now = screens.current();
                System.out.println("> " + step + "  [" + now.getClass().getSimpleName() + "]  toast: " + screens.toast());
            }
            Thread.sleep(500);
            screens.settle();
            Activity activity = screens.current();
            System.out.println("Screen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            dump(root, "");
            File png = new File(System.getProperty("launch.png", "target/launch.png"));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            screens.stop();
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = "";
        if (v.getId() > 0) {
            try {
                name = " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = "";
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!name.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + name + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
