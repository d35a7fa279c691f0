/*
 * Checks TabsActivity from start to finish: it must show three tabs labelled Files, Settings and
 * How-to. A folder the file tab navigates to must survive a pause and be reopened by a newly built
 * activity.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;

import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {
    @Test
    public void showsThreeTabsAndReopensTheFolderLeft() throws Exception {
        ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class).setup();
        TabWidget tabs = controller.get().getTabWidget();
        assertEquals(3, tabs.getTabCount());
        String[] labels = { "Files", "Settings", "How-to" };
        for (int i = 0; i < 3; i++)
            assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());

        File folder = Files.createTempDirectory("movies").toFile();
        ((FileDialog) controller.get().getCurrentActivity()).navigateTo(folder.getPath());
        // Pausing is the step expected to save the folder; the first activity is never destroyed
        // before the second is built.
        controller.pause();

        TabsActivity next = Robolectric.buildActivity(TabsActivity.class).setup().get();
        assertEquals(folder.getPath(), ((FileDialog) next.getCurrentActivity()).getCurrentPath());
    }
}
