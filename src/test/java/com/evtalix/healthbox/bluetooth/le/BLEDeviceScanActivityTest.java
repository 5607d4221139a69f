/*
 * Tests BLE scanning and relaying in BLEDeviceScanActivity. One test parses a fixed advertisement
 * with fromScanData. The other feeds scan results to the registered LE scan callback, taps a
 * device to connect, and drives the app's GATT callback with notifications as a device would.
 * Records sent that way are stored and uploaded, and replies to other request types are written
 * back to the device in pieces. uploaded() checks the server side and relayed() checks what was
 * written.
 */
package com.evtalix.healthbox.bluetooth.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtalix.healthbox.R;
import com.evtalix.healthbox.TestSupport;
import com.evtalix.healthbox.db.DBManager;
import com.evtalix.healthbox.json.JsonHistory;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BLEDeviceScanActivityTest {
    /** 4C 00 02 15, UUID, major FFEE, minor 2, tx power C5 */
    private static final byte[] BEACON = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15,
            (byte) 0xFD, (byte) 0xA5, 0x06, (byte) 0x93, (byte) 0xA4, (byte) 0xE2, 0x4F, (byte) 0xB1,
            (byte) 0xAF, (byte) 0xCF, (byte) 0xC6, (byte) 0xEB, 0x07, 0x64, 0x78, 0x25,
            (byte) 0xFF, (byte) 0xEE, 0x00, 0x02, (byte) 0xC5};
    /**
     * Text of every characteristic write the app makes, in order. A copy-on-write list lets
     * relayed() iterate while a write may still be appended.
     */
    private final List<String> pieces = new CopyOnWriteArrayList<String>();

    @Test
    public void parsesIBeaconAdvertisements() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // -60 is the RSSI passed alongside the raw advertisement bytes.
        IBeacon b = BLEDeviceScanActivity.fromScanData(device, -60, BEACON);
        assertTrue(b.isIbeacon);
        assertEquals("fda50693-a4e2-4fb1-afcf-c6eb07647825", b.proximityUuid);
        assertEquals(65518, b.major);
        assertEquals(2, b.minor);
        assertEquals(-59, b.txPower);
        // The same bytes cut to 29, dropping the last one, must not parse as a beacon.
        assertFalse(BLEDeviceScanActivity.fromScanData(device, -60, Arrays.copyOf(BEACON, 29)).isIbeacon);
    }

    @Test
    public void scanConnectAndRelay() {
        JsonUser me = TestSupport.signIn(0);
        ActivityController<BLEDeviceScanActivity> controller = Robolectric.buildActivity(BLEDeviceScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BLEDeviceScanActivity.class)).setup();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice beacon = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(beacon).setName("HB");
        BluetoothDevice plain = adapter.getRemoteDevice("00:11:22:33:44:66");
        // The activity's single registered scan callback. Calling it directly delivers scan
        // results.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        scan.onLeScan(beacon, -60, BEACON);
        scan.onLeScan(plain, -70, new byte[] {2, 1, 6});
        // The beacon reported again with another RSSI must not add a row, so two devices give two
        // rows.
        scan.onLeScan(beacon, -61, BEACON);
        ListView list = (ListView) controller.get().findViewById(R.id.ble_device_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("HB [iBeacon]", ((TextView) row(list, 0, R.id.device_name)).getText().toString());
        // A device with no name shows the unknown-device label and no beacon suffix.
        assertEquals("未知设备", ((TextView) row(list, 1, R.id.device_name)).getText().toString());

        // Tapping the plain device marks its row and opens a GATT connection to it.
        list.performItemClick(row(list, 1, R.id.device_name), 1, 1);
        assertEquals(View.VISIBLE, row(list, 1, R.id.device_imageview).getVisibility());
        BluetoothGatt gatt = shadowOf(plain).getBluetoothGatts().get(0);
        // One primary service with a single writable characteristic, offered when the app
        // discovers services after connecting.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(plain).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Keeps the app's callback for send(), then swaps in a recorder so the app's
        // characteristic writes land in pieces.
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                pieces.add(new String(c.getValue()));
            }
        });

        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        String record = "{\"type\":1,\"pno\":" + me.pno + ",\"equid\":\"" + me.equid
                + "\",\"item\":\"LH\",\"value\":12.5,\"time\":1500000000}";
        // The record arrives split at 20 characters across two notifications, so the app must join
        // them before parsing.
        send(app, gatt, record.substring(0, 20));
        send(app, gatt, record.substring(20));
        // Waits until the local pending log is empty and the server holds one record for this
        // user.
        TestSupport.await(() -> db.queryMedicationLog().isEmpty() && uploaded(me.pno) == 1);
        for (String value : new String[] {"30", "31", "32"}) { // a burst, as a device hands over what it holds
            send(app, gatt, record.replace("12.5", value));
        }
        // Four records in all: the first one plus the burst of three.
        TestSupport.await(() -> db.queryMedicationLog().isEmpty() && uploaded(me.pno) == 4);

        send(app, gatt, "{\"type\":2,\"systemtime\":0}");
        // A type 2 request is answered by a relayed reply whose inner data keeps type 2.
        assertEquals(2, relayed().getIntValue("type"));
        send(app, gatt, "{\"type\":3,\"item\":\"LH\"}");
        // For type 3 with item LH, the relayed reply carries this formula string.
        assertEquals("y=1.15x+0.12", relayed().getString("formula"));

        controller.destroy();
        // Destroying the activity closes the GATT connection.
        assertTrue(shadowOf(gatt).isClosed());
    }

    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static void send(BluetoothGattCallback app, BluetoothGatt gatt, String text) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        c.setValue(text);
        // Delivers the text as if the device had notified a characteristic change to the app.
        app.onCharacteristicChanged(gatt, c);
    }

    /** The stand-in's reply as written to the device in pieces: its data.data. */
    private JSONObject relayed() {
        // Waits until the collected pieces join into one valid JSON object, meaning the whole
        // reply has been written.
        TestSupport.await(() -> JSON.isValidObject(String.join("", pieces)));
        JSONObject reply = JSON.parseObject(String.join("", pieces));
        for (String piece : pieces) {
            // Each write holds at most 20 characters.
            assertTrue(piece.length() <= 20);
        }
        // Cleared so that the next relayed() call reads only the next reply.
        pieces.clear();
        return reply.getJSONObject("data").getJSONObject("data");
    }

    /** How many records of the user the stand-in holds. */
    private static int uploaded(int pno) {
        JsonHistory q = new JsonHistory();
        q.pno = pno;
        // Largest end time, so every record of this pno is returned.
        q.endtime = Integer.MAX_VALUE;
        JsonParse[] got = new JsonParse[1];
        // The handler callback stores the reply. Idling the main looper below delivers it if it
        // has been posted.
        new OkHttpClientManager().getHistory(q, new Handler(Looper.getMainLooper(), m -> {
            got[0] = (JsonParse) m.obj;
            return true;
        }), 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is the size of the data array inside the reply.
        return got[0].data.getJSONArray("data").size();
    }
}
