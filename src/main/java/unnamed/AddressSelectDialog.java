/*
 * A dialog with three linked pickers for country, province and city, built from an initial country
 * list, a province-name-to-id map and a city list. Picking a country reloads its provinces: from
 * RegionDao when the app is in a China locale, otherwise from AreaDao. It then reloads the cities
 * of the first province. Picking a province reloads only the cities. Short lists are padded to
 * five entries with "---". Confirm hands the three current selections to the listener at most once
 * and then closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.PickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressSelectDialog extends AlertDialog implements View.OnClickListener {

    private Context context;

    private Button cancelButton, confirmButton;
    private PickerView countryPicker, provincePicker, cityPicker;

    private List<String> countries, provinces, cities;

    private String selectedCountry, selectedProvince,selectedCity;

    private boolean useChineseData = true;

    /**
     * Swapped into the first slot of the province list by the constructor; replaced by the English
     * spelling when the locale is not Chinese.
     */
    private String defaultProvince = "北京";

    /**
     * Holds the chosen country's position in the country list, passed as a string to the DAO to
     * fetch that country's provinces.
     */
    int provinceId = 0;

    /**
     * Holds the id of the chosen province, used to fetch its cities; -1 when a "---" padding entry
     * is chosen.
     */
    int cityId = 0;

    private RegionDao assetSource;

    private AreaDao databaseSource;

    private OnAddressSelectListener listener;

    /**
     * Maps each province name to its id; replaced whenever a country is picked, so getProvinceId
     * always resolves against the current country.
     */
    private HashMap<String, Integer> provinceIds;

    private HashMap<String, Integer> countryIds;

    public AddressSelectDialog(Context context, List<String> countryList, HashMap<String, Integer> provinceList, List<String> cityList, OnAddressSelectListener listener) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.useChineseData = MyApplication.getInstance().isChinaLocale;
        this.countries = countryList;
        this.provinceIds = provinceList;
        this.cities = cityList;
        this.listener = listener;

        // Country ids are plain list positions: for countries [A, B, C], B maps to 1, and "1" is
        // what the DAO later receives.
        countryIds = new HashMap<String, Integer>();
        for (int i = 0; i < countryList.size(); i++) {
            countryIds.put(countryList.get(i), i);
        }

        provinces = new ArrayList<String>();
        // HashMap iteration order is unspecified, so the province order is arbitrary apart from
        // the swap below.
        for (Map.Entry<String, Integer> entry : provinceList.entrySet()) {
            provinces.add(entry.getKey());
        }

        if (!useChineseData) {
            defaultProvince = "Beijing";
        }
        // Swaps the default province to the front. For example, [X, Y, 北京] becomes [北京, Y, X]:
        // tempp is X and pos is 2. This relies on the list being non-empty and containing
        // defaultProvince.
        String tempp = provinces.get(0);
        int pos = provinces.indexOf(defaultProvince);
        provinces.set(0,defaultProvince);
        provinces.set(pos,tempp);


        // The initial selections are the first entries, matching the setSelected(0) calls in
        // initPickers.
        selectedCountry = countryList.get(0);
        selectedProvince = provinces.get(0);
        selectedCity = cityList.get(0);

        assetSource = new RegionDao(context);
        databaseSource = new AreaDao(context);

    }

    /**
     * Padding entries resolve to -1 so that callers clear the city list; any other name is unboxed
     * from provinceIds.
     */
    private int getProvinceId(String name) {
        if ("---".equalsIgnoreCase(name))
            return -1;
        else
            return provinceIds.get(name);
    }


    private void initPickers() {
        countryPicker.setData(countries);
        provincePicker.setData(provinces);
        cityPicker.setData(cities);

        countryPicker.setSelected(0);
        provincePicker.setSelected(0);
        cityPicker.setSelected(0);

        countryPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedCountry = text;

                provinceId = countryIds.get(selectedCountry);
                if (useChineseData)
                    provinceIds = assetSource.getProvincesByCountry(provinceId + "");
                else
                    provinceIds = databaseSource.getProvinceIds(provinceId + "");
                provinces = new ArrayList<String>();
                for (Map.Entry<String, Integer> entry : provinceIds.entrySet()) {
                    provinces.add(entry.getKey());
                }

                // For example, a country with 3 provinces gets two "---" entries appended, and
                // getProvinceId maps each of them to -1.
                if (provinces.size() < 5) {
                    padToFive(provinces);
                }

                selectedProvince = provinces.get(0);
                provincePicker.setData(provinces);
                provincePicker.setSelected(0);
                provincePicker.invalidate();

                cityId = getProvinceId(selectedProvince);
                // When the padding entry is selected, the city list is cleared.
                if (cityId != -1) {
                    if (useChineseData)
                        cities = assetSource.getCitiesByProvince(String.valueOf(cityId));
                    else
                        cities = databaseSource.getCityNames(String.valueOf(cityId));
                } else {
                    cities = new ArrayList<String>();
                }

                updateCities();

            }
        });

        provincePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedProvince = text;

                cityId = getProvinceId(selectedProvince);
                if (cityId != -1) {
                    if (useChineseData)
                        cities = assetSource.getCitiesByProvince(String.valueOf(cityId));
                    else
                        cities = databaseSource.getCityNames(String.valueOf(cityId));
                } else {
                    cities = new ArrayList<String>();
                }

                updateCities();

            }
        });

        cityPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedCity = text;
            }
        });
    }

    /**
     * Mutates the list in place, appending "---" until it holds 5 items, so the list passed in
     * must be modifiable. Lists of 5 or more are left as they are.
     */
    private void padToFive(List<String> list) {
        while (list.size() < 5) {
            list.add("---");
        }
    }

    private void initViews() {
        countryPicker = (PickerView) findViewById(R.id.pv_country);
        provincePicker = (PickerView) findViewById(R.id.pv_province);
        cityPicker = (PickerView) findViewById(R.id.pv_city);

        cancelButton = (Button) findViewById(R.id.btn_cancle);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    /**
     * An empty city list hides the city picker and records "---" as the city. Otherwise the list
     * is padded, shown, and reset to its first entry, so the selection always matches what the
     * picker displays.
     */
    private void updateCities() {
        if (cities.size() == 0) {
            selectedCity = "---";
            cityPicker.setVisibility(View.GONE);
        } else {
            if (cities.size() < 5) {
                padToFive(cities);
            }
            cityPicker.setVisibility(View.VISIBLE);
            cityPicker.setData(cities);
            selectedCity = cities.get(0);
            cityPicker.setSelected(0);
            cityPicker.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle://取消
                dismiss();
                break;
            case R.id.btn_confirm://确定
                // Clearing the listener after the call means a second confirm tap cannot report
                // the address again.
                if (listener != null) {
                    listener.onAddressSelected(selectedCountry, selectedProvince, selectedCity);
                    listener = null;
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, and initViews must run before initPickers, because
        // initPickers uses the picker views that initViews looks up.
        setContentView(R.layout.dialog_select_address);
        initViews();
        initPickers();
    }

    public interface OnAddressSelectListener {
        void onAddressSelected(String country, String province, String city);
    }
}
