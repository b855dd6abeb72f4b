/*
 * Lists scanned Bluetooth devices, one row per BluetoothDeviceInfo. A device gets the "bound" mark
 * when its address with colons removed matches the MAC that PrefsUtil has stored. Only the row at
 * selectedPosition has its checkbox checked. Rows that have a usable name and address show the
 * name and a signal-strength icon chosen from the RSSI.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.coollang.Russia.R;

import java.util.List;

public class BleDeviceAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only refers to the row being built at that moment;
	 * the same holds for rssiView.
	 */
	private CheckBox checkBox;
	List<BluetoothDeviceInfo> devices;
	Context context;
	private ImageView rssiView;
	private int selectedPosition;

	public BluetoothDeviceInfo getDevice(int position) {
		return devices.get(position);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view is ignored, so no marks or
		// checks carry over from another position.
		view = View.inflate(context, R.layout.list_tv, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_devicemark);

		// For a position past the end of the list, the last device's address is used for the
		// bound-device check.
		if (position < devices.size()) {
			String mac = HardwareApi.stripColons(devices.get(position)
					.getDevice().getAddress());
			if (PrefsUtil.isBoundDeviceMac(context, mac, false)) {
				iv.setImageResource(R.drawable.bindeddevice);
			}
		} else {
			String mac = HardwareApi.stripColons(devices
					.get(devices.size() - 1).getDevice().getAddress());
			if (PrefsUtil.isBoundDeviceMac(context, mac, false)) {
				iv.setImageResource(R.drawable.bindeddevice);
			}
		}

		checkBox = (CheckBox) view.findViewById(R.id.cb_ble);
		rssiView = (ImageView) view.findViewById(R.id.iv_rssi);

		// Both branches set the checkbox, so exactly one position is checked and every other row
		// is explicitly cleared.
		if (position == selectedPosition) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

		// Rows whose device has a null name, or a null or blank address, keep the layout's default
		// text and signal icon.
		if (devices.size() > 0) {
			BluetoothDeviceInfo clv = devices.get(position);
			BluetoothDevice device = clv.getDevice();

			// 有可能存在获取不到name或者address的情况，这种是非法字符
			if (device.getName() != null && device.getAddress() != null
					&& !TextUtils.isEmpty(device.getAddress().trim())) {
				checkBox.setText(device.getName().trim());
				int rssi = clv.getRssi();
				// Buckets in steps of about 20 dBm: -45 gives rssi5, -65 gives rssi4, -95 gives
				// rssi2, and -101 gives rssi1.
				if (rssi >= -50) {
					rssiView.setImageResource(R.drawable.rssi5);
				} else if (rssi < -50 && rssi >= -70) {
					rssiView.setImageResource(R.drawable.rssi4);
				} else if (rssi < -70 && rssi >= -90) {
					rssiView.setImageResource(R.drawable.rssi3);
				} else if (rssi < -90 && rssi >= -100) {
					rssiView.setImageResource(R.drawable.rssi2);
				} else if (rssi < -100) {
					rssiView.setImageResource(R.drawable.rssi1);
				}
			}
		}
		return view;
	}

}
