/*
 * Lets the user pick a province, city and district from a local area database and requests a trial
 * login with the three area codes. When the response yields an account, it routes to "/app/login"
 * with that account and closes. The views found in initViews are used by the listeners that
 * initData attaches. showAreaPicker fills three parallel lists on a worker thread. onAreaSelected
 * reads those lists to set the selected areas, which the trial button requires before it sends its
 * request.
 */
package com.soldelix.appcommon.ui.trial;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.soldelix.appcommon.model.AreaItem;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.core.appcommon.ColorRes;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.tools.AreaDatabase;
import app.cache.common.AccountInfo;
import app.base.display.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class TrialActivity extends ToolbarActivity {
    private TextView areaText;
    private TextView trialButton;

    private OptionsPickerView pickerView;
    /**
     * Parallel lists filled by showAreaPicker: cities.get(i) holds the cities under
     * provinces.get(i), and districts.get(i).get(j) holds the districts under
     * cities.get(i).get(j). This is the nesting the three-level picker and onAreaSelected index
     * into.
     */
    private ArrayList<AreaItem> provinces = new ArrayList<>();
    private ArrayList<ArrayList<AreaItem>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AreaItem>>> districts = new ArrayList<>();

    /**
     * Set by onAreaSelected; the trial button does nothing until all three are non-null.
     */
    private AreaItem selectedProvince, selectedCity, selectedDistrict;

    /**
     * Becomes true only after a response yields an account, so taps after that point start no
     * further request.
     */
    private boolean submitted;

    @Override
    @SuppressLint("CheckResult")
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolbar();
        trialButton.setOnClickListener(v -> {
            if (selectedProvince == null || selectedCity == null || selectedDistrict == null) {
                return;
            }
            if (submitted) {
                return;
            }
            // The loading indicator shown here is dismissed by handleLoginResponse or handleError.
            showDefaultLoading();
            // The request runs on the io scheduler, and results come back on the main thread so
            // the handlers can touch views and finish the activity. The returned subscription is
            // not kept, hence the CheckResult suppression.
            RetrofitClient
                    .instance()
                    .createApiService(LoginService.class)
                    .trialLogin(new LoginService.AreaInfo(
                            selectedProvince.getCode(),
                            selectedCity.getCode(),
                            selectedDistrict.getCode()
                    ))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleLoginResponse, this::handleError);
        });
        areaText.setOnClickListener(v -> {
            // The first tap builds the picker and loads its data; later taps reuse the built
            // picker.
            if (pickerView == null) {
                showAreaPicker();
            } else {
                pickerView.show();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout must be set before findViewById, or both lookups return null and initData's
        // listeners fail.
        setContentView(LayoutResources.activity_trial);
        areaText = findViewById(IdResources.et_area);
        trialButton = findViewById(IdResources.tv_trial);
    }

    private void handleLoginResponse(LoginResponse response) {
        // A null account means the response is unusable: loading is dismissed and submitted stays
        // false, so the user can tap again.
        AccountInfo accountInfo = AccountInfo.fromLoginResponse(response);
        if (accountInfo == null) {
            dismissLoading();
            return;
        }
        submitted = true;
        // Navigation starts before finish(), with the account passed as a Serializable extra under
        // the key "accout".
        ARouter.getInstance()
                .build("/app/login")
                .withSerializable("accout", accountInfo)
                .navigation(this);
        dismissLoading();
        finish();
    }

    private void handleError(Throwable throwable) {
        // The failure is logged and a network-failed toast is shown; submitted is unchanged, so a
        // retry is possible.
        dismissLoading();
        com.winom.olog.b_2.a("TrialActivity", "onFailed", throwable);
        ToastHelper.getInstance().show(this, StringRes.str_network_failed);
    }

    private void showAreaPicker() {
        showLoading(false);
        final OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onAreaSelected(options1, options2, options3));
        pickerBuilder.setTitleText(AppUtils.getString2(StringRes.str_select_area));
        pickerBuilder.setTitleBgColor(Color.WHITE);
        pickerBuilder.setDividerColor(AppUtils.getColor(ColorRes.color_ffdddddd));
        pickerBuilder.setTextColorCenter(AppUtils.getColor(ColorRes.color_ff333333));
        pickerBuilder.setContentTextSize(16);
        pickerBuilder.setSubCalSize(16);
        pickerBuilder.setTitleSize(16);
        pickerBuilder.setCancelColor(AppUtils.getColor(ColorRes.color_ff13c7d3));
        pickerBuilder.setSubmitColor(AppUtils.getColor(ColorRes.color_ff13c7d3));

        // pickerView is assigned before the data loads, so later taps on the area field reuse it
        // instead of building another.
        pickerView = pickerBuilder.build();
        // Load the three area levels in the background, then fill and show the picker on the UI thread
        ThreadUtils.getInstance().execute(() -> {
            // Type 0 rows form the top level; type 1 rows are queried per province code and type 2
            // rows per city code.
            provinces.addAll(AreaDatabase.queryByType(0));
            for (AreaItem item : provinces) {
                ArrayList<AreaItem> cityArray = new ArrayList<>();
                cityArray.addAll(AreaDatabase.queryByTypeAndParent(1, item.getCode()));
                ArrayList<ArrayList<AreaItem>> districtArray = new ArrayList<>();
                for (AreaItem cityItem : cityArray) {
                    ArrayList<AreaItem> districtSubArray = new ArrayList<>();
                    districtSubArray.addAll(AreaDatabase.queryByTypeAndParent(2, cityItem.getCode()));
                    districtArray.add(districtSubArray);
                }
                cities.add(cityArray);
                districts.add(districtArray);
            }
            // setPicker and show touch views, so they run on the UI thread once all three lists
            // are complete.
            runOnUiThread(() -> {
                pickerView.setPicker(provinces, cities, districts);
                pickerView.show();
                dismissLoading();
            });
        }, e -> {
            // On the failure path pickerView is cleared, so the next tap on the area field calls
            // showAreaPicker again.
            dismissLoading();
            pickerView = null;
            com.winom.olog.b_2.a("TrialActivity", "show Picker View", e);
        });
    }

    /**
     * Example: indexes (2, 0, 3) select provinces[2], cities[2][0] and districts[2][0][3], and the
     * area field shows the three names separated by spaces.
     */
    private void onAreaSelected(int options1, int options2, int options3) {
        StringBuilder text = new StringBuilder();
        // Each level is checked on its own. A level with an empty list or an out-of-range index is
        // left out of the text, and its selected field keeps its previous value.
        if (!CollectionUtils.isEmpty(provinces) && options1 < provinces.size()) {
            text.append(provinces.get(options1).getName()).append(" ");
            selectedProvince = provinces.get(options1);
        }
        if (!CollectionUtils.isEmpty(cities) && options1 < cities.size() && !CollectionUtils.isEmpty(cities.get(options1)) && options2 < cities.get(options1).size()) {
            text.append(cities.get(options1).get(options2).getName()).append(" ");
            selectedCity = cities.get(options1).get(options2);
        }
        if (!CollectionUtils.isEmpty(districts) && options1 < districts.size() && !CollectionUtils.isEmpty(districts.get(options1)) && options2 < cities.get(options1).size()
                && !CollectionUtils.isEmpty(districts.get(options1).get(options2)) && options3 < districts.get(options1).get(options2).size()) {
            text.append(districts.get(options1).get(options2).get(options3).getName());
            selectedDistrict = districts.get(options1).get(options2).get(options3);
        }
        areaText.setText(text.toString());
    }
}
