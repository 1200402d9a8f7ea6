package com.telvitor.ble_light_mn;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.telvitor.ble_light_mn.fragment.AboutFragment;
import com.telvitor.ble_light_mn.fragment.UserGuideFragment;
import com.telvitor.ble_light_mn.service.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsBindsTheServiceAndTheMenuSwitchesPages() {
        BluetoothLeService service = Lamps.bindableService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(service, MainActivity.bleService);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        ListView menuList = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.main_menu_content)).getChildAt(0);
        activity.getMenu().toggle();
        assertTrue(activity.getMenu().isOpened());
        shadowOf(menuList).performItemClick(8);
        assertFalse(activity.getMenu().isOpened());
        assertTrue(page(activity) instanceof UserGuideFragment);
        Object guide = page(activity);
        activity.getMenu().toggle();
        shadowOf(menuList).performItemClick(8);
        assertSame(guide, page(activity));

        activity.getMenu().toggle();
        shadowOf(menuList).performItemClick(7);
        assertTrue(page(activity) instanceof AboutFragment);
    }

    private static Object page(MainActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.main_content);
    }
}
