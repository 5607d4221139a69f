/*
 * Scans for BLE devices and lists each one once, parsing any iBeacon fields. A tapped row is
 * connected over GATT. Once connected, services are discovered, and the first writable
 * characteristic is used both to write and to receive notifications. Incoming packets are joined
 * until they parse as a device history. Type 1 histories are saved locally. Each history of type
 * 1, 2 or 3 then triggers its own server request. The connection, the write characteristic and the
 * sender runnable are static, so the static writeToBleChar and addTask can reach them; only one
 * connection exists at a time.
 */
package com.evtalix.healthbox.bluetooth.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.activity.BaseActivity;
import com.evtalix.healthbox.db.DBManager;
import com.evtalix.healthbox.json.JsonDeviceHistory;
import com.evtalix.healthbox.json.JsonDeviceHistorySystemTime;
import com.evtalix.healthbox.json.JsonUtil;
import com.evtalix.healthbox.utils.DebugLog;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 搜索蓝牙设备，连接后接收设备发来的数据并转发服务器的回复
 */
public class BLEDeviceScanActivity extends BaseActivity {
	private static final String TAG = "BLEDeviceScanActivity";
	/** 打开通知用的描述符 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	private ArrayList<IBeacon> mLeDevices = new ArrayList<IBeacon>();
	private LeDeviceListAdapter mLeDeviceListAdapter;

	/**
	 * These three are set by connect and onServicesDiscovered and cleared by disconnect. The
	 * static methods below read them.
	 */
	private static BluetoothGatt mBluetoothGatt;
	private static BluetoothGattCharacteristic mWriteCharacteristic;
	private static MySendBleRunnable mySendBleRunnable;
	/** 设备分几包发来的文字，拼成完整的JSON后再处理 */
	private StringBuffer mReceived = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ble_device_scan);
		mContext = this;
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Without an adapter the activity finishes before the list or scan is set up. onDestroy
		// checks for the null adapter for this reason.
		if (mBluetoothAdapter == null) {
			Toast.makeText(mContext, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		ListView listView = (ListView) findViewById(R.id.ble_device_listview);
		mLeDeviceListAdapter = new LeDeviceListAdapter(mContext, mLeDevices);
		listView.setAdapter(mLeDeviceListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				connect(mLeDevices.get(position));
			}
		});
		// Scanning runs for the whole life of the activity, including while connected. It stops
		// only in onDestroy.
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		disconnect();
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// Scan results arrive off the main thread. Hopping to the UI thread means mLeDevices
			// is only read and changed there, as it is in onItemClick.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 每个设备只列一次
					for (IBeacon iBeacon : mLeDevices) {
						if (iBeacon.bluetoothAddress.equals(device.getAddress())) {
							return;
						}
					}
					// A new address is appended, so positions in the list never shift.
					// onItemClick's position still matches the row the user tapped.
					mLeDevices.add(fromScanData(device, rssi, scanRecord));
					mLeDeviceListAdapter.notifyDataSetChanged();
				}
			});
		}
	};

	/**
	 * iBeacon广播：厂商数据 4C 00 02 15，之后16字节UUID、2字节major、2字节minor、1字节发射功率
	 */
	static IBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
		// Name, address and rssi are always set. The iBeacon fields stay at their defaults, and
		// isIbeacon stays false, unless the prefix is found.
		IBeacon iBeacon = new IBeacon();
		iBeacon.name = device.getName();
		iBeacon.bluetoothAddress = device.getAddress();
		iBeacon.rssi = rssi;
		// The bound i + 25 covers the 4-byte prefix plus the 21-byte payload, so a match near the
		// end cannot read past the array. Only the first match is used.
		for (int i = 0; scanData != null && i + 25 <= scanData.length; i++) {
			if (scanData[i] == 0x4C && scanData[i + 1] == 0x00 && scanData[i + 2] == 0x02
					&& scanData[i + 3] == 0x15) {
				// The buffer is positioned at i + 4 and limited to 21 bytes. Reads are big-endian:
				// two longs form the UUID, then two shorts, then one byte.
				ByteBuffer buffer = ByteBuffer.wrap(scanData, i + 4, 21);
				iBeacon.proximityUuid = new UUID(buffer.getLong(), buffer.getLong()).toString();
				// Masking with 0xffff makes the short unsigned. For example, the bytes FF FE read
				// as -2 and become 65534.
				iBeacon.major = buffer.getShort() & 0xffff;
				iBeacon.minor = buffer.getShort() & 0xffff;
				// The byte stays signed, so 0xC5 is stored as -59.
				iBeacon.txPower = buffer.get();
				iBeacon.isIbeacon = true;
				break;
			}
		}
		return iBeacon;
	}

	private void connect(IBeacon iBeacon) {
		// Any earlier link and sender thread are closed first, so a tap on a second row replaces
		// the first connection.
		disconnect();
		for (IBeacon device : mLeDevices) {
			device.isConnect = false;
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(iBeacon.bluetoothAddress);
		// With autoConnect set to false, the connection is attempted directly. Progress is
		// reported to mGattCallback.
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
		iBeacon.isConnect = true;
		mLeDeviceListAdapter.notifyDataSetChanged();
		// The sender is marked running before its thread starts. addTask accepts strings as soon
		// as this field is set, even before services are discovered.
		mySendBleRunnable = new MySendBleRunnable();
		mySendBleRunnable.setRunning(true);
		new Thread(mySendBleRunnable).start();
	}

	private void disconnect() {
		if (mySendBleRunnable != null) {
			mySendBleRunnable.setRunning(false);
			mySendBleRunnable = null;
		}
		if (mBluetoothGatt != null) {
			// disconnect is followed by close, which releases the GATT client. The field is then
			// nulled so writeToBleChar does nothing.
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		// Clearing this makes writes no-ops until onServicesDiscovered finds a characteristic on
		// the next connection.
		mWriteCharacteristic = null;
	}

	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			DebugLog.e(TAG, "onConnectionStateChange " + newState);
			// Service discovery starts only on connect. Its result arrives in
			// onServicesDiscovered. Every other state is only logged.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// 找到可写的特征值，并打开它的通知
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
					// The first characteristic that allows either kind of write wins. It is both
					// the write target and the notification source, and the method returns after
					// it.
					if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						mWriteCharacteristic = characteristic;
						// setCharacteristicNotification only enables local delivery. Writing the
						// descriptor asks the device to send notifications. If the descriptor is
						// absent, only the local side is enabled.
						gatt.setCharacteristicNotification(characteristic, true);
						BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
						if (descriptor != null) {
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							gatt.writeDescriptor(descriptor);
						}
						return;
					}
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The packet bytes are decoded with the platform default charset and appended. A
			// packet that is not yet complete JSON stays in the buffer for the next one.
			mReceived.append(new String(characteristic.getValue()));
			final JsonDeviceHistory history;
			String text = mReceived.toString();
			try {
				history = (JsonDeviceHistory) JsonUtil.getJSONParse(text, JsonDeviceHistory.class);
			} catch (Exception e) {
				// 还没收完，等下一包
				return;
			}
			// A null parse is treated like an incomplete message: the buffer is kept.
			if (history == null) {
				return;
			}
			// The buffer is emptied only after a full history has parsed, so the next message
			// starts clean.
			mReceived.setLength(0);
			DebugLog.e(TAG, "device: " + text);
			if (history.type == 1) {
				// Only type 1 is stored locally. A new DBManager is opened and closed for each
				// history.
				DBManager dbManager = new DBManager(mContext);
				dbManager.insertMedicationLog(history);
				dbManager.closeDB();
			}
			// The server calls run on their own thread so this GATT callback returns without
			// waiting on the network. Any type other than 1, 2 or 3 sends nothing.
			new Thread() {
				@Override
				public void run() {
					OkHttpClientManager clientManager = new OkHttpClientManager();
					if (history.type == 1) {
						clientManager.addHistoryforDevice();
					} else if (history.type == 2) {
						// Only type and systemtime are copied into the time request.
						JsonDeviceHistorySystemTime jsst = new JsonDeviceHistorySystemTime();
						jsst.type = history.type;
						jsst.systemtime = history.systemtime;
						clientManager.getServerTime(jsst);
					} else if (history.type == 3) {
						clientManager.getFormula(history);
					}
				}
			}.start();
		}
	};

	/**
	 * 向已连接设备的特征值写一包数据
	 */
	public static void writeToBleChar(String str) {
		if (mBluetoothGatt != null && mWriteCharacteristic != null) {
			// The whole string, encoded with the platform default charset, is written as one
			// characteristic value. The call does nothing until both a connection and a write
			// characteristic exist.
			mWriteCharacteristic.setValue(str.getBytes());
			mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
		}
	}

	/**
	 * 加入发送队列，由MySendBleRunnable分包发送
	 */
	public static void addTask(String str) {
		// With no connection running, the string is dropped.
		if (mySendBleRunnable != null) {
			mySendBleRunnable.addItemIsString(str);
		}
	}

}
