/*
 * Exercises the scene page end to end. Built-in scene taps and brightness changes become frames
 * sent only to stored lights that follow scenes. A light picker appears when none follows. A
 * custom scene made in CustomSceneActivity is saved, listed and can be deleted in edit mode.
 * storeLights seeds the light table before the activity starts, Lamps.inSlot supplies connected
 * lamps, and openScenePage or showScenePage open the page from the side menu.
 */
package com.telvitor.ble_light_mn.fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.database.SceneDao;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.ui.CustomSceneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SceneFragmentTest {
    private static final String MAC_A = "00:11:22:33:44:55";
    private static final String MAC_B = "00:11:22:33:44:66";

    @After
    public void clearSlots() {
        Arrays.fill(BluetoothLeService.gattConnections, null);
    }

    @Test
    public void builtInSceneTapWritesItsFrameToTheFollowingLightsOnly() {
        // Only A follows scenes while both A and B are connected, so B must receive nothing.
        storeLights(MAC_A);
        BluetoothGatt a = Lamps.inSlot(0, MAC_A);
        BluetoothGatt b = Lamps.inSlot(1, MAC_B);
        MainActivity activity = openScenePage();

        GridView grid = (GridView) activity.findViewById(R.id.scene_gridview);
        // There are 26 built-in scenes, and position 4 is named "Scene 5", so names count from 1.
        assertEquals(26, grid.getCount());
        View tile = grid.getAdapter().getView(4, null, grid);
        assertEquals("Scene 5", ((TextView) tile.findViewById(R.id.item_scene_tv_name)).getText().toString());

        grid.performItemClick(tile, 4, 4);
        // The scene byte is position + 1 (4 gives 0x05), and the last byte is the brightness, 0x0F
        // at first.
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x02, 0x05, 0, 0, 0, 0x0F }, Lamps.written(a));
        assertNull(Lamps.written(b));

        ((SeekBar) activity.findViewById(R.id.brightness_seekBar)).setProgress(7);
        // Moving the brightness bar to 7 resends the same scene with brightness 0x07, again only
        // to A.
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x02, 0x05, 0, 0, 0, 0x07 }, Lamps.written(a));
        assertNull(Lamps.written(b));
    }

    @Test
    public void lightPickerOpensWhenNoLightFollowsAndStoresTheTickedOnes() {
        // Called with no arguments, so both lights are stored but neither follows scenes, and the
        // page opens the picker on its own.
        storeLights();
        BluetoothGatt b = Lamps.inSlot(1, MAC_B);
        MainActivity activity = openScenePage();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.scene_select_light_lv_light);
        // Both stored lights are listed. Ticking row 1 and confirming must mark B as following,
        // and get(1) relies on the DAO listing B second.
        assertEquals(2, list.getCount());
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.item_expand_child_checkBox1)).setChecked(true);
        dialog.findViewById(R.id.scene_select_light_btn_sure).performClick();

        LightDao dao = new LightDao(activity);
        assertTrue(dao.getAllLights().get(1).isEnableScene());
        dao.close();
        GridView grid = (GridView) activity.findViewById(R.id.scene_gridview);
        // With B now following, tapping position 0 sends scene byte 0x01 to B, although B did not
        // follow when the page opened.
        grid.performItemClick(null, 0, 0);
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x02, 0x01, 0, 0, 0, 0x0F }, Lamps.written(b));
    }

    @Test
    public void customSceneIsSavedShownAndDeletedInEditMode() {
        storeLights(MAC_A);
        MainActivity activity = openScenePage();
        activity.findViewById(R.id.scene_btn_add).performClick();
        // The add button starts CustomSceneActivity for a result, and the test builds that
        // activity itself from the captured intent.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomSceneActivity.class.getName(), started.getComponent().getClassName());

        CustomSceneActivity custom = Robolectric.buildActivity(CustomSceneActivity.class, started).setup().get();
        ((EditText) custom.findViewById(R.id.custom_scene_edt_name)).setText("Reading");
        custom.findViewById(R.id.custom_scene_btn_save).performClick();
        assertTrue(custom.isFinishing());
        // Hands the custom activity's result back to MainActivity as the framework would after it
        // finishes. The new scene then sits at position 26, after the built-in ones.
        shadowOf(activity).receiveResult(started, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        GridView grid = (GridView) activity.findViewById(R.id.scene_gridview);
        assertEquals(27, grid.getCount());
        assertEquals("Reading", name(grid, 26));

        // Reopened, the page reads it back from the database and offers to delete it (and no built-in scene).
        showScenePage(activity);
        grid = (GridView) activity.findViewById(R.id.scene_gridview);
        assertEquals("Reading", name(grid, 26));
        // A long press on any tile, here position 0, puts the grid into edit mode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Built-in tile 11 keeps its delete button hidden, and only the custom tile at 26 shows
        // one.
        assertEquals(View.GONE, grid.getAdapter().getView(11, null, grid).findViewById(R.id.item_scene_btn_delete).getVisibility());
        View delete = grid.getAdapter().getView(26, null, grid).findViewById(R.id.item_scene_btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The click removes both the tile and the stored scene, so the DAO count matches the grid
        // again at 26.
        assertEquals(26, grid.getCount());
        SceneDao dao = new SceneDao(activity);
        assertEquals(26, dao.getAllScenes().size());
        dao.close();
    }

    private static String name(GridView grid, int position) {
        // Builds a fresh tile for the position, with no recycled view, and reads its name text.
        View tile = grid.getAdapter().getView(position, null, grid);
        return ((TextView) tile.findViewById(R.id.item_scene_tv_name)).getText().toString();
    }

    /** Stores lights A and B; the given ones follow scenes. */
    private static void storeLights(String... following) {
        // Uses the application context so the lights are stored before MainActivity is built.
        LightDao dao = new LightDao(RuntimeEnvironment.getApplication());
        dao.addLight(MAC_A, "A");
        dao.addLight(MAC_B, "B");
        // A state of 1 marks a light as following scenes. An empty argument list leaves both
        // lights not following.
        for (String mac : following) dao.setSceneState(mac, 1);
        dao.close();
    }

    /** Starts the app and picks the scenes row of the side menu. */
    private static MainActivity openScenePage() {
        Lamps.bindableService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        showScenePage(activity);
        return activity;
    }

    private static void showScenePage(MainActivity activity) {
        ListView menuList = (ListView) ((ViewGroup) activity.findViewById(R.id.main_menu_content)).getChildAt(0);
        shadowOf(menuList).performItemClick(1);
        // Runs the menu's fragment transaction at once, so the check below and the caller both see
        // the SceneFragment in main_content.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_content) instanceof SceneFragment);
    }
}
