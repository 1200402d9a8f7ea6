/*
 * Covers GroupActivity: creating groups through its name dialog, adding lights through
 * AddLightDialog, removing checked lights and closing the screen. It also checks the effect on
 * MainActivity's lights page. Each test starts with lamps A and B stored and a fresh broadcast
 * manager. The DAOs use the same database as the activities, so the test seeds and reads the rows
 * they work on. idle runs queued main-looper work after clicks that post updates, and groupRow
 * idles before reading the first list row.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.database.LightDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
    private static final String A = "C0:00:00:00:20:01";
    private static final String B = "C0:00:00:00:20:02";
    /**
     * Created per test instance on the application context, so their rows are the ones any
     * activity built here reads.
     */
    private final LightDao lights = new LightDao(RuntimeEnvironment.getApplication());
    private final GroupDao groups = new GroupDao(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> main;

    @Before
    public void freshBroadcastManager() {
        // Runs before each test: resets local broadcasts through Lamps, then stores lamps A and B.
        Lamps.freshBroadcasts();
        lights.addLight(A, "Lamp A");
        lights.addLight(B, "Lamp B");
    }

    @After
    public void stop() {
        lights.close();
        groups.close();
        // Only the first test builds MainActivity; the others leave main null.
        if (main != null) main.destroy();
    }

    @Test
    public void aNewGroupWithTwoLightsIsStoredAndShownOnTheLightsPage() {
        Lamps.bindableService();
        // visible() attaches the window, so clicks and list children behave as they do on screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main.get().findViewById(R.id.light_btn_edit).performClick();
        // The edit button on the lights page starts GroupActivity, which the test builds from that
        // intent while main stays alive.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class, open).setup().visible().get();

        AlertDialog dialog = newGroupDialog(activity, "Kitchen");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Kitchen"), groups.getGroupNames());
        GridView groupGrid = (GridView) main.get().findViewById(R.id.light_group_gridview);
        // The new group also shows in MainActivity's group grid without the test refreshing it.
        assertEquals(1, groupGrid.getAdapter().getCount());

        groupRow(activity).findViewById(R.id.item_group_btn_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        idle();
        ListView candidates = (ListView) add.findViewById(R.id.add_light_lv);
        // Both stored lamps are offered because the new group holds none yet. getChildAt below
        // works only because the idle above let the list lay out its rows.
        assertEquals(2, candidates.getAdapter().getCount());
        candidates.getChildAt(0).findViewById(R.id.item_expand_child_checkBox1).performClick();
        candidates.getChildAt(1).findViewById(R.id.item_expand_child_checkBox1).performClick();
        add.findViewById(R.id.add_light_btn_ok).performClick();
        idle();
        assertFalse(add.isShowing());
        // The macs come back in list order, A then B, and the group row now has two children.
        assertEquals(Arrays.asList(A, B), groups.getGroupMacs("Kitchen"));
        assertEquals(2, list(activity).getExpandableListAdapter().getChildrenCount(0));

        groupRow(activity).findViewById(R.id.item_group_btn_add).performClick();
        // With every light already in the group, pressing add shows the all-added toast.
        assertEquals(activity.getString(R.string.group_all_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrTakenNameKeepsTheDialogOpenWithItsMessage() {
        groups.addGroup("Kitchen");
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().visible().get();

        // A single space counts as empty: the toast appears and the dialog stays open for another
        // try.
        AlertDialog dialog = newGroupDialog(activity, " ");
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.group_add_group_null), ShadowToast.getTextOfLatestToast());
        // The same dialog refuses a stored name without adding a second "Kitchen" row.
        enter(dialog, "Kitchen");
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.group_add_group_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Kitchen"), groups.getGroupNames());

        enter(dialog, "Hall");
        assertFalse(dialog.isShowing());
        assertTrue(groups.getGroupNames().contains("Hall"));

        // A second dialog, cancelled through its negative button, must close too.
        activity.findViewById(R.id.group_btn_add).performClick();
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void aCheckedLightIsRemovedFromItsGroupAndCloseEndsTheScreen() {
        groups.addGroup("Kitchen");
        groups.addRelation("Kitchen", A);
        groups.addRelation("Kitchen", B);
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().visible().get();
        ExpandableListView list = list(activity);
        list.expandGroup(0);
        // Expanding group 0 puts its children at list positions 1 and 2, below the group row at
        // position 0.
        idle();

        groupRow(activity).findViewById(R.id.item_group_btn_delete).performClick();
        // With nothing checked, delete only shows a toast and both lights stay in the group.
        assertEquals(activity.getString(R.string.group_none_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(2, groups.getGroupMacs("Kitchen").size());

        ((ViewGroup) list.getChildAt(2)).findViewById(R.id.item_expand_child_checkBox1).performClick();
        // Position 2 is B's row, so deleting leaves only A stored and, once idled, one child row
        // named "Lamp A".
        groupRow(activity).findViewById(R.id.item_group_btn_delete).performClick();
        assertEquals(Arrays.asList(A), groups.getGroupMacs("Kitchen"));
        idle();
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Lamp A", ((TextView) ((ViewGroup) list.getChildAt(1))
                .findViewById(R.id.item_expand_child_checkBox1)).getText().toString());

        activity.findViewById(R.id.group_btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecycledCandidateRowLeavesTheOtherRowsCheckAlone() {
        groups.addGroup("Kitchen");
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().visible().get();
        groupRow(activity).findViewById(R.id.item_group_btn_add).performClick();
        AddLightDialog add = (AddLightDialog) ShadowDialog.getLatestDialog();
        idle();
        ListView candidates = (ListView) add.findViewById(R.id.add_light_lv);
        View row = candidates.getChildAt(0);
        row.findViewById(R.id.item_expand_child_checkBox1).performClick();

        // Rebinding row 0's view to position 1 simulates recycling. The OK click must still store
        // only A, so the rebind may neither move A's tick to B nor drop it.
        candidates.getAdapter().getView(1, row, candidates);
        add.findViewById(R.id.add_light_btn_ok).performClick();
        assertEquals(Arrays.asList(A), groups.getGroupMacs("Kitchen"));
    }

    private static AlertDialog newGroupDialog(GroupActivity activity, String name) {
        activity.findViewById(R.id.group_btn_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        enter(dialog, name);
        return dialog;
    }

    private static void enter(AlertDialog dialog, String name) {
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // The dialog's custom view is the name EditText itself. The positive click validates the
        // name, and idle runs whatever that click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ExpandableListView list(GroupActivity activity) {
        return (ExpandableListView) activity.findViewById(R.id.group_elv);
    }

    private static View groupRow(GroupActivity activity) {
        // Idling first lets the list lay out, so child 0, the first group row, exists.
        idle();
        return list(activity).getChildAt(0);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including delayed ones, advancing
        // Robolectric's clock as needed.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }
}
