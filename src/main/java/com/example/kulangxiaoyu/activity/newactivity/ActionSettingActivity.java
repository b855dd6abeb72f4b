/*
 * Screen for setting up and starting a training session. An endless Gallery picks one of seven
 * training types, and each pick reloads a WheelView with that type's sub-options; a SeekBar sets a
 * number shown as progress*50+100. onCreate wires the views, loads the first type's options and
 * positions the gallery, and from then on onItemSelected drives typeText and the wheel.
 * TypeWheelAdapter.setCurrentIndex stores the wheel choice in typeIndex, which the name and code
 * lookups read when the start button opens the realtime sport screen. The device button mirrors
 * the shared MainActivity.isConnected flag and GATT callbacks registered in onResume, and ListItem
 * events arrive through EventBus.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ActionSettingBean;
import com.example.kulangxiaoyu.views.SlideSwitch;
import com.example.kulangxiaoyu.views.WheelView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.DensityUtils;
import de.greenrobot.event.EventBus;
import unnamed.BleDeviceConnection;
import unnamed.ListItem;
import unnamed.ResourceUtils;
import unnamed.StatusBarHelper;
import unnamed.StoragePaths;
import unnamed.WheelTextAdapter;

public class ActionSettingActivity extends Activity implements View.OnClickListener, BleDeviceConnection.GattEventCallback{
	ImageButton backButton;
	ImageButton deviceButton;
	
	TypeWheelAdapter typeAdapter;
	WheelView typeWheel;
	SeekBar seekBar;
	TextView progressText;
	TextView typeText;
	TextView startTrainText;
	SlideSwitch slideSwitch;
	Gallery gallery;
	
	/**
	 * Sets the shared connection flag and stops the blinking animation that setDisconnectedState
	 * started, so the device button shows its connected selector.
	 */
	private void setConnectedState() {
		MainActivity.isConnected = true;
		deviceButton.setBackgroundResource(R.drawable.device_controller_selector);
		deviceButton.clearAnimation();
	}
	
	/**
	 * Clears the shared flag and starts the xiaoyualpha animation on the device button; it keeps
	 * running until setConnectedState clears it.
	 */
	private void setDisconnectedState() {
		MainActivity.isConnected = false;
		deviceButton.setBackgroundResource(R.drawable.device_controller);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.xiaoyualpha);
		deviceButton.startAnimation(anim);
	}

	/**
	 * Called by the BLE connection once onResume has registered this activity. The connected state
	 * is applied only when services are discovered, and then the StoragePaths start and end codes
	 * go out through the app-wide dataSender if one exists.
	 */
	@Override
	public void onGattEvent(Context context, Intent intent, String connAddr, String gattAddr) {
		final String action = intent.getAction();
		if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {

		} else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
			setDisconnectedState();
		} else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
			setConnectedState();
			Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.mainactivity_text1), Toast.LENGTH_SHORT).show();
			if (MyApplication.getInstance().dataSender != null) {
				MyApplication.getInstance().dataSender.sendData(StoragePaths.startCode, StoragePaths.endCode, true);
			}
		}
	}

	/**
	 * Back closes the screen and the device button opens the device controller. Start sends the
	 * seek bar value (progress 4 gives 4*50+100 = 300), the selected sub-option's code three times
	 * and its label to the realtime sport screen, then closes this one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_backarrow:
			finish();
			break;
		case R.id.realTime_device:
			ActivityNavigator.startDeviceController(this);
			break;
		case R.id.tv_starttrain:
			ActivityNavigator.startRealtimeSport(this, "action", seekBar.getProgress() * 50 + 100 , 0 ,getSelectedTrainCode(), getSelectedTrainCode(), getSelectedTrainCode(), getSelectedTrainName() , "");
			finish();
			break;
		default:
			break;
		
		}	
	}
	
	/**
	 * Order matters: findViews must run before the listener and loader calls that use its fields.
	 * The options loaded here are the ones the gallery's first selection keeps, because
	 * firstSelection skips reloading for type 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_setting);
		StatusBarHelper.setStatusBarColor(true, false, this, R.color.daohanglan);
		// The isRegistered check stops EventBus from raising its error for a subscriber that is
		// already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		// Logging starts enabled; the slide switch wired in findViews turns it off when checked.
		MyApplication.allowLog = true;
		
		String[] types = new String[2];
		types[0] = getString(R.string.kousha_train0);
		types[1] = getString(R.string.kousha_train1);
		
		findViews();
		bindClickListeners();
		loadTypeOptions(types, 2);		
		initSeekBar();
		initGallery();
	
	}

	/**
	 * Pairs with the registration in onCreate so EventBus no longer holds this finished activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers ListItem posts here on the main thread. Only column 50, row 1 is handled:
	 * event.text is parsed as ActionSettingBean JSON and its errDesc list is walked by main ID.
	 */
	public void onEventMainThread(ListItem event) {
		Gson gson = new Gson();
		if(event.column == 50){
			switch (event.row) {
			case 1:
				ActionSettingBean bean = gson.fromJson(event.text, ActionSettingBean.class);
				List<ActionSettingBean.Data> list = bean.errDesc;
				for (int i = 0; i < list.size(); i++) {
					String mainId = list.get(i).getMainID();
					if ("1".equals(mainId)) {
					}
				}
				break;
			}
		}
	}
	
	
	/**
	 * Index of the wheel item last passed to TypeWheelAdapter.setCurrentIndex; both train lookups
	 * read the label at this index from the current typeAdapter.
	 */
	int typeIndex;
	/**
	 * Wheel adapter over a fixed label array that renders each label into R.id.type_name of
	 * types_holo_layout.
	 */
	class TypeWheelAdapter extends WheelTextAdapter{

		private String[] labels;

		protected TypeWheelAdapter(Context context, String[] labels) {
			super(context, R.layout.types_holo_layout, 0);
			this.labels = labels;
			setItemTextResource(R.id.type_name);
		}

		@Override
		public int getItemsCount() {
			return labels.length;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		protected CharSequence getItemText(int index) {
			return labels[index];
		}

		/**
		 * Records the index in the activity before delegating, which is how the start button
		 * learns which sub-option is chosen.
		 */
		@Override
		public void setCurrentIndex(int index) {
			typeIndex = index;
			super.setCurrentIndex(index);
		}

	}
	
	/**
	 * Last values reported by onItemSelected; selectedIndex is the absolute gallery position that
	 * getView enlarges.
	 */
	public View selectedView;
	public int selectedPosition;
	public long selectedItemId;
	public GalleryAdapter galleryAdapter = null;
	public int selectedIndex = 0;
	
	// Start far into the endless gallery so it can be scrolled both ways
	private int defaultPosition = 7000;
	/**
	 * Gallery position modulo 7, set in onItemSelected.
	 */
	int trainType = 0;
	/**
	 * True until the first onItemSelected call, which then skips reloading the options onCreate
	 * already loaded.
	 */
	boolean firstSelection = true;
	
	/**
	 * Gallery adapter that draws the selected position large and nearly opaque and every other
	 * position small and faded.
	 */
	public class GalleryAdapter extends BaseAdapter {
		public List<Drawable> unselectedDrawables = null;
		public List<Drawable> selectedDrawables = null;
		public Context context = null;

		public GalleryAdapter(Context context, List<Drawable> unselectedDrawables, List<Drawable> selectedDrawables) {
			this.unselectedDrawables = unselectedDrawables;
			this.selectedDrawables = selectedDrawables;
			this.context = context;
		}

		// Endless list; positions wrap over the seven training types
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// position % 7 maps any endless position onto the seven drawables; for example, 7003
			// gives index 3.
			return unselectedDrawables.get(position % 7);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView through its ViewHolder tag, then sizes the image by comparing the
			// absolute position with selectedIndex. Only the one selected slot is enlarged, not
			// every seventh slot that shows the same type.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.image_item_hl, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_rel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The selected slot gets 162 dp and alpha 250, the others 94 dp and alpha 100;
			// setAlpha(int) takes values from 0 to 255.
			if (selectedIndex == position) {
				holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dpToPx(ActionSettingActivity.this, 162f),
						DensityUtils.dpToPx(ActionSettingActivity.this, 162f)));
				holder.imageView.setAlpha(250);
				holder.imageView.setImageDrawable(selectedDrawables.get(position % 7));
			} else {
				holder.imageView
						.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dpToPx(ActionSettingActivity.this, 94f),
								DensityUtils.dpToPx(ActionSettingActivity.this, 94f)));
				holder.imageView.setAlpha(100);
				holder.imageView.setImageDrawable(unselectedDrawables.get(position % 7));
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			RelativeLayout imageLayout;
		}
	}
	
	/**
	 * Both lists get the same seven drawables in the same order, so selection shows only through
	 * size and alpha. The order also fixes the position % 7 mapping used in onItemSelected.
	 */
	private void initGallery(){
		List<Drawable> list1 = new ArrayList<Drawable>();
		List<Drawable> list2 = new ArrayList<Drawable>();
		list1.add(getResources().getDrawable(R.drawable.kousha4));
		list1.add(getResources().getDrawable(R.drawable.ziyou4));
		list1.add(getResources().getDrawable(R.drawable.tiaoqiu4));
		list1.add(getResources().getDrawable(R.drawable.gaoyuan4));
		list1.add(getResources().getDrawable(R.drawable.pingchou4));
		list1.add(getResources().getDrawable(R.drawable.cuoqiu4));
		list1.add(getResources().getDrawable(R.drawable.faqiu4));
		list2.add(getResources().getDrawable(R.drawable.kousha4));
		list2.add(getResources().getDrawable(R.drawable.ziyou4));
		list2.add(getResources().getDrawable(R.drawable.tiaoqiu4));
		list2.add(getResources().getDrawable(R.drawable.gaoyuan4));
		list2.add(getResources().getDrawable(R.drawable.pingchou4));
		list2.add(getResources().getDrawable(R.drawable.cuoqiu4));
		list2.add(getResources().getDrawable(R.drawable.faqiu4));
		galleryAdapter = new GalleryAdapter(this, list1, list2);
		gallery.setAdapter(galleryAdapter);
		// 7000 is a multiple of 7, so the starting slot shows type 0, matching the options
		// onCreate loaded. selectedIndex is set to the same value so that getView highlights this
		// slot.
		gallery.setSelection(defaultPosition);
		selectedIndex = 7000;
		gallery.performItemClick(selectedView, defaultPosition, selectedItemId);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedView = view;
				selectedPosition = position;
				selectedItemId = id;
				selectedIndex = position;
				galleryAdapter.notifyDataSetChanged();
				switch (position % 7) {
				case 0:
					trainType = 0;
					typeText.setText(getString(R.string.frag_sportmain_kill));
					// The first selection is the initial one; its options are already loaded in onCreate
					if(firstSelection){
						firstSelection = false;
					}else{
						String[] types = new String[2];
						types[0] = getString(R.string.kousha_train0);
						types[1] = getString(R.string.kousha_train1);
						loadTypeOptions(types, 2);
					}
					break;
				case 1:
					trainType = 1;
					typeText.setText(getString(R.string.free_train));
					String[] types1 = new String[1];
					types1[0] = getString(R.string.ziyou_train0);
					loadTypeOptions(types1, 1);
					break;
				case 2:
					trainType = 2;
					typeText.setText(getString(R.string.frag_sportmain_lift));
					String[] types2 = new String[2];
					types2[0] = getString(R.string.tiaoqiu_train0);
					types2[1] = getString(R.string.tiaoqiu_train1);
					loadTypeOptions(types2, 2);
					break;
				case 3:
					trainType = 3;
					typeText.setText(getString(R.string.frag_sportmain_clear));
					String[] types3 = new String[2];
					types3[0] = getString(R.string.gaoyuan_train0);
					types3[1] = getString(R.string.gaoyuan_train1);
					loadTypeOptions(types3, 2);
					break;
				case 4:
					trainType = 4;
					typeText.setText(getString(R.string.frag_sportmain_flat_drive));
					String[] types4 = new String[2];
					types4[0] = getString(R.string.pingchou_train0);
					types4[1] = getString(R.string.pingchou_train1);
					loadTypeOptions(types4, 2);
					break;
				case 5:
					trainType = 5;
					typeText.setText(getString(R.string.frag_sportmain_chop));
					String[] types5 = new String[2];
					types5[0] = getString(R.string.cuoqiu_train0);
					types5[1] = getString(R.string.cuoqiu_train1);
					loadTypeOptions(types5, 2);
					break;
				case 6:
					trainType = 6;
					typeText.setText(getString(R.string.ItemAdapter_text5));
					String[] types6 = new String[6];
					types6[0] = getString(R.string.faqiu_train0);
					types6[1] = getString(R.string.faqiu_train1);
					types6[2] = getString(R.string.faqiu_train2);
					types6[3] = getString(R.string.faqiu_train3);
					types6[4] = getString(R.string.faqiu_train4);
					types6[5] = getString(R.string.faqiu_train5);
					loadTypeOptions(types6, 6);
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	/**
	 * Shows each progress value as progress*50+100, the same formula the start button sends, so
	 * progress 0 shows 100 and each step adds 50.
	 */
	private void initSeekBar(){
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				progressText.setText((progress * 50 + 100) + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
			}
		});
		
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		deviceButton.setOnClickListener(this);
		startTrainText.setOnClickListener(this);
	}

	private void findViews() {
		gallery = (Gallery) findViewById(R.id.gallery);
		backButton = (ImageButton) findViewById(R.id.imb_backarrow);
		deviceButton = (ImageButton) findViewById(R.id.realTime_device);
		typeWheel = (WheelView) findViewById(R.id.wv_type);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// Progress 4 and the text "300" are set together (4*50+100 = 300) because the change
		// listener is attached only later in initSeekBar; change both if either changes.
		seekBar.setProgress(4);
		progressText = (TextView) findViewById(R.id.progress);
		progressText.setText("300");
		typeText = (TextView) findViewById(R.id.tv_type);
		startTrainText = (TextView) findViewById(R.id.tv_starttrain);
		slideSwitch = (SlideSwitch) findViewById(R.id.slideSwitch);
		// Checked turns MyApplication.allowLog off and unchecked turns it on.
		slideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					MyApplication.allowLog = false;
				} else {
					MyApplication.allowLog = true;
				}
			}
		});
	}
	/**
	 * Builds a new typeAdapter on each call, so the train lookups always read the labels currently
	 * on the wheel; the wheel is reset to item 0.
	 */
	private void loadTypeOptions(String[] types, int visibleItem){
		typeWheel.setVisibleItems(visibleItem);
		typeWheel.setWheelBackground(R.drawable.wheel_val_types);
		typeWheel.setWheelForeground(R.drawable.wheel_val_types);
		typeAdapter = new TypeWheelAdapter(this, types);
		typeWheel.setViewAdapter(typeAdapter);
		typeWheel.setCurrentItem(0);		
	}
	
	/**
	 * Takes the label at typeIndex and returns it only if it equals one of the known sub-option
	 * strings; any other label gives an empty string.
	 */
	private String getSelectedTrainName(){
		String trainName = (String) typeAdapter.getItemText(typeIndex);
		if (getString(R.string.kousha_train0).equals(trainName)) {
			trainName = getString(R.string.kousha_train0);
		} else if (getString(R.string.kousha_train1).equals(trainName)) {
			trainName = getString(R.string.kousha_train1);
		} else if (getString(R.string.kousha_train2).equals(trainName)) {
			trainName = getString(R.string.kousha_train2);
		} else if (getString(R.string.ziyou_train0).equals(trainName)) {
			trainName = getString(R.string.ziyou_train0);
		} else if (getString(R.string.tiaoqiu_train0).equals(trainName)) {
			trainName = getString(R.string.tiaoqiu_train0);
		} else if (getString(R.string.tiaoqiu_train1).equals(trainName)) {
			trainName = getString(R.string.tiaoqiu_train1);
		} else if (getString(R.string.gaoyuan_train0).equals(trainName)) {
			trainName = getString(R.string.gaoyuan_train0);
		} else if (getString(R.string.gaoyuan_train1).equals(trainName)) {
			trainName = getString(R.string.gaoyuan_train1);
		} else if (getString(R.string.pingchou_train0).equals(trainName)) {
			trainName = getString(R.string.pingchou_train0);
		} else if (getString(R.string.pingchou_train1).equals(trainName)) {
			trainName = getString(R.string.pingchou_train1);
		} else if (getString(R.string.cuoqiu_train0).equals(trainName)) {
			trainName = getString(R.string.cuoqiu_train0);
		} else if (getString(R.string.cuoqiu_train1).equals(trainName)) {
			trainName = getString(R.string.cuoqiu_train1);
		} else if (getString(R.string.faqiu_train0).equals(trainName)) {
			trainName = getString(R.string.faqiu_train0);
		} else if (getString(R.string.faqiu_train1).equals(trainName)) {
			trainName = getString(R.string.faqiu_train1);
		} else if (getString(R.string.faqiu_train2).equals(trainName)) {
			trainName = getString(R.string.faqiu_train2);
		} else if (getString(R.string.faqiu_train3).equals(trainName)) {
			trainName = getString(R.string.faqiu_train3);
		} else if (getString(R.string.faqiu_train4).equals(trainName)) {
			trainName = getString(R.string.faqiu_train4);
		} else if (getString(R.string.faqiu_train5).equals(trainName)) {
			trainName = getString(R.string.faqiu_train5);
		} else {
			trainName = "";
		}
		return trainName;
	}
	
	/**
	 * Maps the label at typeIndex to a numeric code string; for example, kousha_train1 gives "13",
	 * ziyou_train0 gives "1", and an unmatched label gives "". Matching compares localized text,
	 * so if two resources read the same, the first branch wins.
	 */
	private String getSelectedTrainCode(){
		String result = "";
		String trainName = (String) typeAdapter.getItemText(typeIndex);
		if (getString(R.string.kousha_train0).equals(trainName)) {
			result = "12";
		} else if (getString(R.string.kousha_train1).equals(trainName)) {
			result = "13";
		} else if (getString(R.string.kousha_train2).equals(trainName)) {
			result = "14";
		} else if (getString(R.string.ziyou_train0).equals(trainName)) {
			result = "1";
		} else if (getString(R.string.tiaoqiu_train0).equals(trainName)) {
			result = "17";
		} else if (getString(R.string.tiaoqiu_train1).equals(trainName)) {
			result = "18";
		} else if (getString(R.string.gaoyuan_train0).equals(trainName)) {
			result = "8";
		} else if (getString(R.string.gaoyuan_train1).equals(trainName)) {
			result = "9";
		} else if (getString(R.string.pingchou_train0).equals(trainName)) {
			result = "10";
		} else if (getString(R.string.pingchou_train1).equals(trainName)) {
			result = "11";
		} else if (getString(R.string.cuoqiu_train0).equals(trainName)) {
			result = "15";
		} else if (getString(R.string.cuoqiu_train1).equals(trainName)) {
			result = "16";
		} else if (getString(R.string.faqiu_train0).equals(trainName)) {
			result = "2";
		} else if (getString(R.string.faqiu_train1).equals(trainName)) {
			result = "3";
		} else if (getString(R.string.faqiu_train2).equals(trainName)) {
			result = "4";
		} else if (getString(R.string.faqiu_train3).equals(trainName)) {
			result = "5";
		} else if (getString(R.string.faqiu_train4).equals(trainName)) {
			result = "6";
		} else if (getString(R.string.faqiu_train5).equals(trainName)) {
			result = "7";
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * Registers this activity as the GATT callback each time it comes to the front and redraws the
	 * device button from the shared flag, which picks up changes made while another screen was
	 * showing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.getInstance().dataSender != null) {
			MyApplication.getInstance().dataSender.setGattEventCallback(this);
		}
		if(!MainActivity.isConnected){
			setDisconnectedState();
		}else{
			setConnectedState();
		}
	}
}
