/*
 * Picks a province and then a city from the local area database and returns both names to the
 * caller. The list starts at the top level. The first tap loads that province's child areas into
 * the same adapter. The second tap sets the result with the extras "province" and "city" and
 * finishes.
 */
package com.elvinix.share.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.dao.CityDao;
import com.elvinix.share.network.entities.CityEntity;
import com.elvinix.share.personal.adapter.CityAdapter;

import java.util.List;

public class SelectCityActivity extends ToolBarActivity implements AdapterView.OnItemClickListener {

    @ViewInject(value = R.id.city_name_list)
    private ListView cityListView;
    @ViewInject(value = R.id.city_current_city)
    private TextView currentCityView;
    private CityAdapter adapter;
    private List<CityEntity> cities;
    /**
     * "none" marks the top level; after a province tap it holds that province's id, which switches
     * onItemClick into city mode.
     */
    private String parentId = "none";
    private String selectedProvince;
    private String selectedCity;

    private List<CityEntity> queryCities(String parentId){
        return "none".equals(parentId) ? CityDao.getProvinces(this) : CityDao.getChildAreas(this,parentId);
    }

    private void initView(){
        String province = getIntent().getStringExtra("extra_select_province");
        String city = getIntent().getStringExtra("extra_select_city");
        // Shows the address passed in: both names give "P-C", only one gives that name, and
        // neither leaves "-".
        String currentCity = "-";
        if (!StringUtils.isEmpty(province) && !StringUtils.isEmpty(city)) {
            currentCity = province + "-" + city;
        } else if (StringUtils.isEmpty(province)) {
            if (!StringUtils.isEmpty(city)){
                currentCity = city;
            }
        } else {
            currentCity = province ;
        }
        currentCityView.setText(String.format(res.getString(R.string.person_info_city_current),currentCity));
        cities = queryCities(parentId);
        adapter = new CityAdapter(this,cities);
        cityListView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        ViewInjector.inject(this);
        cityListView.setOnItemClickListener(this);
        this.setCenterTitleAndLeftImage("");
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The city list reuses the existing adapter, clearing it and adding the new rows, and
        // scrolls back to the top so the new level starts at its first entry.
        if ("none".equals(parentId)) {
            CityEntity entity = cities.get(position);
            parentId = entity.getId();
            selectedProvince = entity.getName();
            currentCityView.setText(String.format(res.getString(R.string.person_info_city_current),selectedProvince));
            cities = queryCities(parentId);
            adapter.clear();
            adapter.addDatas(cities);
            cityListView.smoothScrollToPosition(0);
        } else {
            // A city tap marks its row selected and shows the full address before finishing; the
            // extras carry names, not ids.
            selectedCity = cities.get(position).getName();
            adapter.getItem(position).setIsSelected(true);
            adapter.notifyDataSetChanged();
            String currentCity = selectedProvince + "-" + selectedCity;
            currentCityView.setText(String.format(res.getString(R.string.person_info_city_current),currentCity));
            Intent data = new Intent();
            data.putExtra("province",selectedProvince);
            data.putExtra("city",selectedCity);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
