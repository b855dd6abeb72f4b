/*
 * Fills a grid of statistic cells, each with a value, a title and a unit; mode picks which
 * parallel title and unit arrays apply to each position. Modes 0 and 1 show the value string as
 * is, or convert seconds to minutes at fixed positions. Mode 2 decodes a stroke type code at
 * position 0 and uses it to pick speeds from '#'-separated strings at positions 4 and 5. The
 * arrays are indexed by position, so the value list may not be longer than 7 entries in modes 0
 * and 2 or 11 in mode 1.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.coollang.Russia.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StatsGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> values = new ArrayList<String>();
	private int mode = 0;
	private int[] titleResIds = {
			R.string.check_history_title03,
			R.string.check_history_title02,
			R.string.check_history_title01,
			R.string.total_sport_time,
			R.string.total_pick_time,
			R.string.check_history_title04,
			R.string.check_history_title06
			};
	private int[] unitResIds = { R.string.shake_unit03,
			R.string.shake_unit01, R.string.shake_unit02, R.string.shake_unit03, R.string.shake_unit01, R.string.shake_unit02, R.string.changci_circle_unit01
			};
	
	private int[] caseOneTitleIds = { R.string.frag_sportmain_kill,
            
            R.string.ItemAdapter_text12,
            R.string.frag_sportmain_flat_drive,R.string.frag_sportmain_block, R.string.frag_sportmain_lift,R.string.frag_sportmain_chop,
			R.string.sport_time, R.string.trainningreport_title02, R.string.sport_type_analysis_title,
			R.string.check_history_title04,R.string.check_history_title06
			};
	private int[] caseOneUnitIds = {R.string.shake_unit01 ,R.string.shake_unit01,R.string.shake_unit01,R.string.shake_unit01, R.string.shake_unit01 ,R.string.shake_unit01,
			R.string.shake_unit03, R.string.shake_unit01, R.string.empty,R.string.shake_unit02,R.string.changci_circle_unit01
			};
	
   private int[] caseTwoTitleIds = {R.string.Real_new_text4,R.string.Real_new_text2 ,
			                        R.string.Real_new_text1, R.string.Real_new_text3,R.string.avg_lift_speed,R.string.max_lift_speed, R.string.huipai_num};
   private int[] caseTwoUnitIds = {R.string.empty,  R.string.changci_circle_unit01,
		   						  R.string.force_unit, R.string.empty, R.string.changci_circle_unit01, R.string.changci_circle_unit01, R.string.empty};

   private int[] avgSpeedIds = {R.string.avg_kill_speed,R.string.avg_block_speed, R.string.avg_lift_speed,R.string.avg_high_speed,R.string.avg_drive_speed,R.string.avg_chop_speed};
   private int[] maxSpeedIds = {R.string.max_kill_speed,R.string.max_block_speed, R.string.max_lift_speed,R.string.max_high_speed,R.string.max_drive_speed,R.string.max_chop_speed};
	/**
	 * speedMode indexes the six-entry speed arrays, so it must be 0 to 5. The arrays are per
	 * instance, so overwriting caseTwoTitleIds affects only this adapter.
	 */
	public StatsGridAdapter(Context context, List<String> values, int mode,int speedMode) {
		this.context = context;
		this.values = values;
		this.mode = mode;
		if (mode==2) {
			caseTwoTitleIds[4] = avgSpeedIds[speedMode];
			caseTwoTitleIds[5] = maxSpeedIds[speedMode];
		}
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the inflated layout is reused; the child views are looked up again on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_grid_view, null);
		}
		TextView textView01 = (TextView) convertView.findViewById(R.id.tv_01);
		TextView textView02 = (TextView) convertView.findViewById(R.id.tv_02);
		TextView textView03 = (TextView) convertView.findViewById(R.id.tv_03);
		View rootView = convertView.findViewById(R.id.gv_root);

		// 改变GridView指定行的背景，用来模拟表显示效果
		int columnNum = (position / ((GridView) parent).getNumColumns()) % 2 != 0 ? Color
				.parseColor("#1a000000") : Color.TRANSPARENT;
		// The row index is the position divided by the grid's column count, and odd rows get a
		// translucent tint. With 3 columns, positions 3 to 5 form row 1 and are tinted, while 0 to
		// 2 are not. The parent must be a GridView for the cast to succeed.
		if (columnNum != Color.TRANSPARENT) {
			rootView.setBackgroundColor(columnNum);
		}

		// The font is created from the asset file on each call and applied to the value and unit
		// texts.
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"AkzidenzGrotesk-MediumCond.otf");
		textView01.setTypeface(typeFace);
		textView03.setTypeface(typeFace);
		switch (mode) {
		case 1: 
			// In mode 1, position 8 uses smaller value text, 18sp against 25sp for the others.
			if (position==8) {
				textView01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}else {
				textView01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			}
			textView01.setText(values.get(position));
			textView02.setText(caseOneTitleIds[position]);
			textView03.setText(caseOneUnitIds[position]);
			//秒转分钟
			if (position ==6) {
				// Position 6 holds seconds. It is divided by 60 and rounded half up to one
				// decimal, so "150" shows 2.5 and "100" shows 1.7.
				double f = Integer.parseInt(values.get(position))/(double)60; 
				BigDecimal bg = new BigDecimal(f);
				double f1 = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();		
				textView01.setText(""+f1);
			}
			break;

		case 0:
			textView01.setText(values.get(position));
			textView02.setText(titleResIds[position]);
			textView03.setText(unitResIds[position]);
			//秒转分钟
			if (position ==3) {
				// Mode 0 converts positions 3 and 0 the same way but divides by 60F, so the
				// quotient is computed in float before widening. For example, "90" shows 1.5.
				double f = Integer.parseInt(values.get(position))/60F; 
				BigDecimal bg = new BigDecimal(f);
				double f1 = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();		
				textView01.setText(""+f1);//运动时间转化
			}
			if (position ==0) {
				double f = Integer.parseInt(values.get(position))/60F; 
				BigDecimal bg = new BigDecimal(f);
				double f1 = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();		
				textView01.setText(""+f1);
			}
			
			break;
		case 2:
			// Position 0 holds a stroke type code from "4" to "9". "0" and any unlisted value show
			// the empty-stroke name.
			if (position == 0) {
				textView02.setText(caseTwoTitleIds[position]);
				switch (values.get(position)) {
				case "4":
					textView01.setText(R.string.frag_sportmain_kill);
					break;
				case "5":
					textView01.setText(R.string.frag_sportmain_block);
					break;
				case "6":
					textView01.setText(R.string.frag_sportmain_lift);
					break;
				case "7":

					textView01.setText(R.string.frag_sportmain_clear);
					break;
				case "8":
					textView01.setText(R.string.frag_sportmain_flat_drive);
					break;
				case "9":
					textView01.setText(R.string.frag_sportmain_chop);
					break;
				case "0":
					textView01.setText(R.string.frag_sportmain_kong);
					break;
				default:
					textView01.setText(R.string.frag_sportmain_kong);
					break;
				}

			}else if (position == 4) {
				// Code 0 becomes 9, so type-4 lands on index 0 to 5 of both the title array and
				// the '#'-split values. For example, code "6" picks index 2, and "3#5#7#2#1#4"
				// shows 7. Position 0 must hold 0 or 4 to 9, and the string needs enough fields to
				// reach that index.
				int type=Integer.parseInt(values.get(0));
				if (type==0) type=9;
				String[] avarges=values.get(position).split("#");
				textView02.setText(avgSpeedIds[type-4]);
				textView01.setText(avarges[type-4]);
			}else if (position==5) {
				int type=Integer.parseInt(values.get(0));
				if (type==0) type=9;
				String[] maxs=values.get(position).split("#");
				textView02.setText(maxSpeedIds[type-4]);
				textView01.setText(maxs[type-4]);
				
			}
			else{
				if (position==2) {
					Logger.log("TIME", values.get(position));
					// Integer division by 10, so "157" shows 15.
					int mm=Integer.parseInt(values.get(position));
					textView01.setText(mm/10+"");
					textView02.setText(caseTwoTitleIds[position]);
				}else{
					if (position==6) {
						Logger.log("TIME", values.get(position));
						textView01.setText(values.get(position));
						textView02.setText(caseTwoTitleIds[position]);
					} else {
						textView01.setText(values.get(position));
						textView02.setText(caseTwoTitleIds[position]);
					}
				}
				
			}
			// Every mode 2 position takes its unit from caseTwoUnitIds, including the decoded
			// positions 0, 4 and 5.
			textView03.setText(caseTwoUnitIds[position]);

			break;
		// Modes other than 0, 1 and 2 set only the fonts and leave the texts as the view already
		// had them.
		default:
			break;
		}

		return convertView;
	}

}
