/*
 * Tests the file browser on a temporary folder that holds two subfolders, one nested folder and
 * some files, only some of which match the video extension filter. Each test starts FileDialog at
 * that folder, with the same folder as home, and asks it to send a chosen file to ProxyActivity
 * with ACTION_VIEW. rows reads back the names the list adapter shows, in order.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {
    private File root;
    private FileDialog dialog;

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("browse").toFile();
        // b/inner must come after b because mkdir does not create missing parent folders.
        for (String dir : new String[] { "b", "A", "b/inner" })
            new File(root, dir).mkdir();
        for (String file : new String[] { "z.MP4", "c.mkv", "notes.txt", "b/x.avi" })
            new File(root, file).createNewFile();
        Intent intent = new Intent().setData(Uri.parse(root.getPath()))
                .putExtra("EXTRA_HOME", root.getPath())
                .putExtra("EXTRA_INTENT_ACTION", Intent.ACTION_VIEW)
                .putExtra("EXTRA_COMPONENT_NAME", ProxyActivity.class.getName())
                .putExtra("EXTRA_FILTER", new String[] { "mp4", "mkv", "avi" });
        dialog = Robolectric.buildActivity(FileDialog.class, intent).setup().get();
    }

    /**
     * Each adapter item is a map whose key entry is the name shown in that row.
     */
    private List<Object> rows() {
        ListAdapter adapter = dialog.getListAdapter();
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((Map) adapter.getItem(i)).get("key"));
        return names;
    }

    @Test
    public void clickingAFileViewsItWithTheProxy() {
        // The parent entry comes first, then the names in order. notes.txt is filtered out, while
        // z.MP4 stays, so the extension match ignores case.
        assertEquals(Arrays.asList("../", "A", "b", "c.mkv", "z.MP4"), rows());
        // Row 4 is z.MP4.
        shadowOf(dialog.getListView()).performItemClick(4);
        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(ProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(root, "z.MP4")), started.getData());
    }

    @Test
    public void filterBoxRelistsWithEveryFile() {
        ((CheckBox) dialog.findViewById(R.id.filter)).setChecked(false);
        // Unchecking the box relists the folder at once, now including notes.txt.
        assertEquals(Arrays.asList("../", "A", "b", "c.mkv", "notes.txt", "z.MP4"), rows());
    }

    @Test
    public void foldersOpenBackGoesUpAndHomeReturns() {
        // Row 2 is folder b, so clicking it opens that folder instead of starting an activity.
        shadowOf(dialog.getListView()).performItemClick(2);
        assertEquals(new File(root, "b").getPath(), dialog.getCurrentPath());
        assertEquals(Arrays.asList("../", "inner", "x.avi"), rows());
        // Back moves up to the parent folder rather than leaving the dialog.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(root.getPath(), dialog.getCurrentPath());
        dialog.navigateTo("/");
        assertEquals("/", dialog.getCurrentPath());
        // At the file system root the list has no parent entry.
        assertEquals(false, rows().contains("../"));
        // Home returns to the EXTRA_HOME folder.
        dialog.findViewById(R.id.home).performClick();
        assertEquals(root.getPath(), dialog.getCurrentPath());
    }

    @Test
    public void anUnlistableFolderFallsBackToTheRoot() {
        // A folder that does not exist cannot be listed, so the dialog shows the root instead.
        dialog.navigateTo(new File(root, "missing").getPath());
        assertEquals("/", dialog.getCurrentPath());
    }
}
