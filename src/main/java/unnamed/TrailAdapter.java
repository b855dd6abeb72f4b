/*
 * Lists stored trail files, one checkbox row each, showing a name, a type and a time taken from
 * the file name. setSelectedPosition marks one row to be checked on the next bind, and setFiles
 * swaps the whole array and refreshes. getView URL-decodes each name, splits it on underscores and
 * formats the leading seconds as a date.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.coollang.Russia.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TrailAdapter extends BaseAdapter {
	Context context;
	File[] files;
	private SimpleDateFormat dateFormat;
	
	/**
	 * -1 means no row is checked; the setter does not refresh the list, so callers must trigger a
	 * redraw after changing it.
	 */
	int selectedPosition = -1;

	public TrailAdapter(Context context, File[] files) {
		this.context = context;
		this.files = files;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	}
	

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}


	public void setFiles(File[] files) {
		this.files = files;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.length ;
	}

	@Override
	public Object getItem(int i) {
		return files[i] ;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		TrailViewHolder viewHolder;
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.list_trail, null);
			viewHolder = new TrailViewHolder();
			viewHolder.trailName = (CheckBox)convertView.findViewById(R.id.cb_trailname);
			viewHolder.time = (TextView)convertView.findViewById(R.id.time);
			viewHolder.type = (TextView)convertView.findViewById(R.id.type);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (TrailViewHolder)convertView.getTag();
		}
		try {
			// file name layout: <seconds>_<name>_<type>
			String[] nameSplit = URLDecoder.decode(files[i].getName(), "utf8").split("_");
			viewHolder.trailName.setText(nameSplit[1]);
			viewHolder.type.setText(nameSplit[2]);
			// Both states are set, so a recycled checkbox never keeps a tick from an earlier row.
			if (selectedPosition != i) {
				viewHolder.trailName.setChecked(false);
			} else {
				viewHolder.trailName.setChecked(true);
			}
			// The first part is in seconds and is multiplied by 1000 to give the milliseconds Date
			// expects.
			viewHolder.time.setText(dateFormat.format(new Date(NumberUtils.parseLong(nameSplit[0])*1000L)));
		} catch (UnsupportedEncodingException e1) {
			
		}
		
		return convertView;
	}
	class TrailViewHolder{
		CheckBox trailName;
		TextView type;
		TextView time;
	}
	
	
}
