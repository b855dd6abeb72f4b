/*
 * Lists scanned Bluetooth devices, each row showing a signal-strength icon, a name and the last
 * connection time. getView maps the device's RSSI to one of four bar icons. It then looks up a
 * stored connection record by the device address through DataBaseUtils. A record with a MAC
 * supplies the stored name and a formatted date; otherwise the device's own name and a "no last
 * connection" text are shown. The list passed to the constructor is kept by reference, not copied.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DeviceConnectNoteTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private List<BluetoothDeviceInfo> devices = new ArrayList<BluetoothDeviceInfo>();
    private Context context;

    public DeviceListAdapter(Context context, List<BluetoothDeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
        // devices must not be null, since its size is read here as well as in getCount.
        Logger.log("tester0608", "adapterdevicesList=" + devices.size());
    }

    @Override
    public int getCount() {

        return devices.size();
    }

    @Override
    public Object getItem(int position) {

        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DeviceViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.seach_device_item,
                    null);
            holder = new DeviceViewHolder();
            holder.powerView = (ImageView) convertView.findViewById(R.id.power);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.device_name);
            holder.connectedView = (TextView) convertView
                    .findViewById(R.id.isconnected);
            holder.connectTimeView = (TextView) convertView
                    .findViewById(R.id.connect_time);
            convertView.setTag(holder);
        } else {

            holder = (DeviceViewHolder) convertView.getTag();
        }

        if (devices.size() > 0) {
            BluetoothDeviceInfo deviceInfo = devices.get(position);

            BluetoothDevice device = deviceInfo.getDevice();

            // A row is filled only when the device has a name and a non-blank address. Any other
            // device takes the else branch, which clears every view in the row.
            if (device.getName() != null
                    && device.getAddress() != null
                    && !TextUtils.isEmpty(device.getAddress().trim())) {
                // RSSI in dBm maps to bars. At -50 or above the row shows four bars, -70 to -51
                // shows three, -90 to -71 shows two, and anything below -90 shows one. For
                // example, -65 fails the first test and passes the second, giving device_three.
                if (deviceInfo.getRssi() >= -50) {
                    holder.powerView.setImageResource(R.drawable.device_four);
                } else if (deviceInfo.getRssi() < -50
                        && deviceInfo.getRssi() >= -70) {
                    holder.powerView.setImageResource(R.drawable.device_three);
                } else if (deviceInfo.getRssi() < -70
                        && deviceInfo.getRssi() >= -90) {
                    holder.powerView.setImageResource(R.drawable.device_two);
                } else if (deviceInfo.getRssi() < -90
                        && deviceInfo.getRssi() >= -100) {
                    holder.powerView.setImageResource(R.drawable.device_one);
                } else {// deviceInfo.getRssi() < -100
                    holder.powerView.setImageResource(R.drawable.device_one);
                }
                Logger.log("tester0901", "myBleDevice=" + deviceInfo.getDevice().getAddress());
                DeviceConnectNoteTable mTable = new DeviceConnectNoteTable();
                // The record is found by the trimmed MAC address. The next lines call
                // getDeviceMac() on the result, so the lookup must return an object even when
                // nothing is stored; a null MAC then means no stored connection.
                mTable = (DeviceConnectNoteTable) DataBaseUtils.selectTimeOfDevice(DeviceConnectNoteTable.class, deviceInfo.getDevice().getAddress().trim());
                Logger.log("tester0901", "mTable=" + mTable);
                // The stored last connection time is parsed as a string of epoch milliseconds. It
                // is shown as year-month-day, in the default locale and time zone, after a leading
                // space. A non-numeric value throws NumberFormatException.
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                if (mTable.getDeviceMac() != null) {
                    holder.nameView.setText(mTable.getDeviceName().trim());
                    holder.connectedView.setText(context.getString(R.string.the_last_connect_time));
                    holder.connectTimeView
                            .setText(" " + dfs.format(Long.parseLong(mTable.getLastConTime())));
                } else {
                    // Without a stored record, the device's own name is shown. The time view is
                    // blanked so that a recycled row does not keep an earlier date.
                    holder.nameView.setText(device.getName().trim());
                    holder.connectTimeView.setText("");
                    holder.connectedView.setText(context.getString(R.string.the_last_connect_time_no));
                }
            } else {
                // Other rows are cleared so that a reused view shows nothing from its previous device.
                holder.powerView.setImageDrawable(null);
                holder.nameView.setText("");
                holder.connectedView.setText("");
                holder.connectTimeView.setText("");
            }


        }
        return convertView;
    }

    class DeviceViewHolder {
        ImageView powerView;
        TextView nameView;
        TextView connectedView;
        TextView connectTimeView;
    }


}
