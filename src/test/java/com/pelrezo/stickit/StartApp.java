/*
 * Builds TabsActivity on a fixed 360x640 dp xhdpi screen with native graphics, so the decor view
 * gets a real size and draws real pixels. The file tab's rows are read from its list adapter, and
 * the whole window is then rendered into one ARGB bitmap before it is saved as PNG.
 */
package com.pelrezo.stickit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app's launcher, prints what it shows and writes a screenshot.
 * Run with -Dtest=StartApp -Dstart.folder=DIR; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        String folder = System.getProperty("start.folder");
        // Without the property the folder setting is left untouched, so the file tab starts from
        // whatever Settings already holds.
        if (folder != null)
            Settings.putString("folder", folder);
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        // Runs whatever the activities posted to the main looper, so the views are read only after
        // that work is done.
        shadowOf(Looper.getMainLooper()).idle();

        TabWidget widget = tabs.getTabWidget();
        for (int i = 0; i < widget.getTabCount(); i++)
            System.out.println("Tab: " + ((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
        // Casts the current tab's activity, so the cast only holds while the file tab is the one
        // selected at start.
        FileDialog files = (FileDialog) tabs.getCurrentActivity();
        System.out.println("Folder: " + files.getCurrentPath());
        ListAdapter rows = files.getListAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            System.out.println("  " + ((Map) rows.getItem(i)).get("key"));

        View screen = tabs.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so its target folder must
        // already exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
