/*
 * Lists the prizes in prizes.errDesc.Prizes, each row showing an image loaded through Universal
 * Image Loader, the name, and the price followed by the sweat string. Tapping a row's exchange
 * text opens an ExchangeDialog given the whole bean and the row's position. The bean is kept by
 * reference and getCount reads its list size on each call, so the list must not change size
 * without notifying the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PrizeAdapter2 extends BaseAdapter {
    private Context context;
    private PrizesBean prizes;

    public PrizeAdapter2(Context context, PrizesBean prizes) {
        this.context = context;
        this.prizes = prizes;

    }

    @Override
    public int getCount() {
        return prizes.errDesc.Prizes.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PrizeHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.personage_glod_adapter_item, null);
            holder = new PrizeHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.sweatText = (TextView) convertView.findViewById(R.id.sweatnum);
            holder.exchangeText = (TextView) convertView.findViewById(R.id.item_award_listview_tv_exchange);
            convertView.setTag(holder);
        } else {
            holder = (PrizeHolder) convertView.getTag();
        }

        if (prizes.errDesc.Prizes.size() > 0) {

            ImageLoader.getInstance().displayImage(
                    prizes.errDesc.Prizes.get(position).Icon, holder.icon);
            holder.nameText.setText(prizes.errDesc.Prizes.get(position).Name);
            holder.sweatText.setText(prizes.errDesc.Prizes.get(position).Price
                    + context.getString(R.string.sweat));
            // A new listener is set on every bind, replacing the one from a recycled row, so the
            // click carries the current position; position is final so the anonymous class can
            // capture it.
            holder.exchangeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ExchangeDialog dialog = new ExchangeDialog(context,
                            R.style.dialog_sign_in, prizes, position);
                    // The title feature is requested before show(), and touching outside the
                    // dialog does not close it.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }

        return convertView;
    }

    class PrizeHolder {
        ImageView icon;
        TextView nameText;
        TextView sweatText;
        TextView exchangeText;
    }

}
