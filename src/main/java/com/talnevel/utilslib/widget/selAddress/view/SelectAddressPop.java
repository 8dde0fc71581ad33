/*
 * Shows a dialog pinned to the bottom of the screen in which the user picks an address one level
 * at a time: province, city, then county and town if those levels are enabled. onCreateDialog
 * calls initView, which builds one AddressFragment page per enabled level inside a pager that
 * cannot be swiped, then restores any address preset through setAddress. Each page reports a pick
 * back through selectAddress, which stores it, clears deeper picks when the value changes, opens
 * the next page and rewrites the tab titles. At the last enabled level it calls
 * OnAddressSelectSuccessListener and dismisses. The model, level flags and preset address are read
 * only once, in initView, so they must be set before the dialog is shown.
 */
package com.talnevel.utilslib.widget.selAddress.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnevel.utilslib.R;
import com.talnevel.utilslib.tools.UDensityUtils;
import com.talnevel.utilslib.widget.common.UenViewPager;
import com.talnevel.utilslib.widget.selAddress.adapter.AddressListAdapter;
import com.talnevel.utilslib.widget.selAddress.listener.IAddressSelectListener;
import com.talnevel.utilslib.widget.selAddress.listener.TabOnClickListener;
import com.talnevel.utilslib.widget.selAddress.model.Address;
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressPop extends DialogFragment implements IAddressSelectListener {

    /**
     * Activity captured in onCreateDialog; used for inflation and string lookup, and handed to
     * every page.
     */
    private Context context;

    private View view;
    private UenViewPager viewPager;
    private PagerSlidingTabStrip pagerTab;
    private FrameLayout popBg;
    /**
     * Placeholder title shown on the tab of the level that still has to be chosen.
     */
    private String defaultText;

    /**
     * One page per level; countyFragment and townFragment stay null unless hasCounty or hasTown
     * was true when initView ran.
     */
    private AddressFragment provinceFragment;
    private AddressFragment cityFragment;
    private AddressFragment countyFragment;
    private AddressFragment townFragment;

    /**
     * Current pick per level, preset by setAddress and updated by selectAddress; null means that
     * level has no pick yet.
     */
    private Address province;
    private Address city;
    private Address county;
    private Address town;

    private OnAddressSelectSuccessListener listener;
    private IAddressModel addressModel;

    /**
     * Checked only when tab 0 or tab 1 is tapped; false makes that tap do nothing, so the user
     * cannot step back to that level.
     */
    private boolean selectProvinceEnable=true;
    private boolean selectCityEnable=true;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Must run before initView, which uses context for inflation, resources and page
        // construction.
        context = getActivity();

        initView();
        Dialog dialog = new Dialog(context, R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        // Touching outside the window dismisses without reporting anything to the listener.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Bottom gravity plus full width makes the window a sheet along the lower edge of the
        // screen.
        wl.gravity=Gravity.BOTTOM;
        wl.width=ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(wl);

        return dialog;
    }


    /**
     * Read by initView to decide how many pages exist; the defaults give three pages: province,
     * city and county.
     */
    private boolean hasCounty = true;
    private boolean hasTown =false;


    private void initView() {
        // Inflated with no parent because the dialog adopts this view as its content view.
        view = LayoutInflater.from(context).inflate(R.layout.select_address_pop_layout, null);

        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        viewPager = (UenViewPager) view.findViewById(R.id.viewPager);
        pagerTab = (PagerSlidingTabStrip) view.findViewById(R.id.pagerTab);
        popBg = (FrameLayout) view.findViewById(R.id.popBg);

        // This string serves as the placeholder title wherever a level is still open.
        defaultText=context.getString(R.string.selset_birthday);

        pagerTab.setTextSize(UDensityUtils.sp2px(context, 14));
        pagerTab.setSelectedColor(getResources().getColor(R.color.new_redbg));
        pagerTab.setTextColor(getResources().getColor(R.color.regis_account_exist));

        // one page per level: 0 province, 1 city, 2 county, 3 town
        List<View> views = new ArrayList<>();
        // The second argument is the level index; selectAddress branches on the same values 0 to
        // 3.
        provinceFragment = new AddressFragment(context, 0, addressModel, this);
        cityFragment = new AddressFragment(context, 1, addressModel, this);
        views.add(provinceFragment.getView());
        views.add(cityFragment.getView());
        // Page count is 2 plus one for each enabled flag, e.g. the defaults give 3 pages and
        // enabling hasTown gives 4.
        if (hasCounty){
            countyFragment = new AddressFragment(context, 2, addressModel, this);
            views.add(countyFragment.getView());
        }
        if (hasTown){
            townFragment = new AddressFragment(context, 3, addressModel, this);
            views.add(townFragment.getView());
        }


        // With swiping off, pages change only through tab taps and through selectAddress after a
        // pick.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(new AddressListAdapter(views));

        //init address selectView
        if (province != null && city != null && county != null && hasCounty) {
            String[] titles = new String[]{province.getName(), city.getName(), county.getName()};

            provinceFragment.setAddress(new Address("0", ""), province);
            cityFragment.setAddress(province, city);
            countyFragment.setAddress(city, county);

            // With a preset town and towns enabled, four titles are shown on page 3; otherwise
            // three titles are shown on county page 2.
            if (town != null && hasTown) {
                titles = new String[]{province.getName(), city.getName(), county.getName(), town.getName()};
                townFragment.setAddress(county, town);
                viewPager.setCurrentItem(3);
                pagerTab.setTabsText(titles);
                pagerTab.setCurrentPosition(3);
            } else {
                viewPager.setCurrentItem(2);
                pagerTab.setTabsText(titles);
                pagerTab.setCurrentPosition(2);
            }
        } else if (province != null && city != null) {
            String[] titles;

            // With counties off, city is the last level, so titles stop at the city name with no
            // placeholder.
            if (!hasCounty){
                titles = new String[]{province.getName(), city.getName()};
                provinceFragment.setAddress(new Address("0", ""), province);
                cityFragment.setAddress(province, city);
                if (county != null){
                    titles = new String[]{province.getName(), city.getName()};
                    provinceFragment.setAddress(new Address("0", ""), province);
                    cityFragment.setAddress(province, city);
                    viewPager.setCurrentItem(2);
                    pagerTab.setTabsText(titles);
                    pagerTab.setCurrentPosition(2);
                }else{
                    viewPager.setCurrentItem(1);
                    pagerTab.setTabsText(titles);
                    pagerTab.setCurrentPosition(1);
                }
            }else{
                // Counties are enabled but the preset has no county: the county page opens under
                // the preset city.
                provinceFragment.setAddress(new Address("0", ""), province);
                cityFragment.setAddress(province, city);
                if (county != null) {
                    titles = new String[]{province.getName(), city.getName(), county.getName()};
                    countyFragment.setAddress(city, county);
                    viewPager.setCurrentItem(2);
                    pagerTab.setTabsText(titles);
                    pagerTab.setCurrentPosition(2);
                } else {
                    // The third tab shows the placeholder, and the county page lists the city's
                    // children with nothing selected.
                    titles = new String[]{province.getName(), city.getName(), defaultText};
                    countyFragment.setAddress(city, null);
                    viewPager.setCurrentItem(2);
                    pagerTab.setTabsText(titles);
                    pagerTab.setCurrentPosition(2);
                }
            }
        } else if (province != null) {
            String[] titles = new String[]{province.getName(), defaultText};
            provinceFragment.setAddress(new Address("0", ""), province);
            cityFragment.setAddress(province, null);
            viewPager.setCurrentItem(1);
            pagerTab.setTabsText(titles);
            pagerTab.setCurrentPosition(1);
        } else {
            String[] titles = new String[]{defaultText};
            viewPager.setCurrentItem(0);
            pagerTab.setTabsText(titles);
            pagerTab.setCurrentPosition(0);
            provinceFragment.setAddress(new Address("0", ""), null);
        }


        // The close icon and the background frame both dismiss without calling the listener.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Tapping a tab switches to its page and rebuilds the titles from the stored picks. Titles
        // deeper than the tapped tab stay visible, so the user can move back down without picking
        // again.
        pagerTab.setTabOnClickListener(new TabOnClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Returning here leaves both the page and the titles unchanged.
                if (position==0&&!isSelectProvinceEnable()){
                    return;
                }

                if (position==1&&!isSelectCityEnable()){
                    return;
                }

                // The page is switched first; the switch below only rebuilds the titles.
                viewPager.setCurrentItem(position);
                String[] tabs=null;
                switch (position) {
                    case 0:
                        // Titles follow the deepest non-null pick. A trailing placeholder is added
                        // only while a further enabled level remains, e.g. county picked with
                        // hasTown false gives three names and no placeholder.
                        if (town != null) {//湖南省 衢州市 龙游县 大街乡
                            tabs = new String[]{
                                    province.getName(),
                                    city.getName(),
                                    county.getName(),
                                    town.getName()
                            };
                        } else if (county != null) {
                            if (hasTown){
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName(),
                                        county.getName(),
                                        defaultText
                                };
                            }else{
                                tabs = new String[]{
                                    province.getName(),
                                    city.getName(),
                                    county.getName()
                                };
                            }
                        } else if (city != null) {
                            if (hasCounty){
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName(),
                                        defaultText
                                };
                            }else{
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName()
                                };
                            }
                        } else if (province != null) {
                            tabs = new String[]{
                                    province.getName(),
                                    defaultText
                            };
                        } else {
                            tabs = new String[]{
                                    defaultText
                            };
                        }
                        break;

                    // Same title rules as tab 0, except that the last fallback always shows the
                    // province name plus the placeholder.
                    case 1:
                        if (town != null) {//湖南省 衢州市 龙游县 大街乡
                            tabs = new String[]{
                                    province.getName(),
                                    city.getName(),
                                    county.getName(),
                                    town.getName()
                            };
                        } else if (county != null) {
                            if (hasTown){
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName(),
                                        county.getName(),
                                        defaultText
                                };
                            }else{
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName(),
                                        county.getName()
                                };
                            }
                        } else if (city != null) {
                            if (hasCounty){
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName(),
                                        defaultText
                                };
                            }else{
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName()
                                };
                            }
                        } else{
                            tabs = new String[]{
                                    province.getName(),
                                    defaultText
                            };
                        }
                        break;

                    // Reached only with a city page behind it, so the fallback always starts with
                    // province and city names.
                    case 2:
                        if (town != null) {//xx省 xx市 xx区 xx街道
                            tabs = new String[]{
                                    province.getName(),
                                    city.getName(),
                                    county.getName(),
                                    town.getName()
                            };
                        } else if (county != null) {
                            if (hasTown){
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName(),
                                        county.getName(),
                                        defaultText
                                };
                            }else{
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName(),
                                        county.getName()
                                };
                            }
                        } else{
                            if(hasCounty){
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName(),
                                        defaultText
                                };
                            }else{
                                tabs = new String[]{
                                        province.getName(),
                                        city.getName()
                                };
                            }
                        }
                        break;

                    // A fourth tab exists only when hasTown was set, so the fallback always shows
                    // the county name followed by the placeholder.
                    case 3:
                        if (town != null) {//xx省 xx市 xx区 xx街道
                            tabs = new String[]{
                                    province.getName(),
                                    city.getName(),
                                    county.getName(),
                                    town.getName()
                            };
                        } else{
                            tabs = new String[]{
                                    province.getName(),
                                    city.getName(),
                                    county.getName(),
                                    defaultText
                            };
                        }
                        break;
                }
                pagerTab.setTabsText(tabs);
                pagerTab.setCurrentPosition(position);
            }
        });
    }

    /**
     * Only delegates to DialogFragment.show; the dialog and its pages are built later, when the
     * fragment creates the dialog.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Called by the level pages with the index of the level that was picked. It moves forward one
     * page, or finishes the selection at the last enabled level.
     */
    @Override
    public void selectAddress(int type, Address address) {
        // A new province resets the titles to the province plus the placeholder, even when deeper
        // picks are kept.
        if (type==0){
            String[] tabs=new String[]{
                    address.getName(),
                    defaultText
            };

            pagerTab.setTabsText(tabs);
            pagerTab.setCurrentPosition(1);
            viewPager.setCurrentItem(1);

            // Deeper picks are cleared only when a different code is chosen. Re-picking the same
            // province keeps city, county and town, so the tabs can still show them.
            if (province!=null && !address.getCode().equals(province.getCode())){
                city=null;
                county=null;
                town=null;
            }

            province=address;
            // The city page is reloaded for the chosen province, with no city selected.
            cityFragment.setAddress(address, null);
        }else if(type==1){
            // With counties enabled, the flow moves on to the county page; otherwise the city is
            // the final level.
            if (hasCounty){
                String[] tabs=new String[]{
                        province.getName(),
                        address.getName(),
                        defaultText
                };

                pagerTab.setTabsText(tabs);
                pagerTab.setCurrentPosition(2);
                viewPager.setCurrentItem(2);

                // Same rule one level down: a city with a new code drops county and town.
                if (city!=null && !address.getCode().equals(city.getCode())){
                    county=null;
                    town=null;
                }

                city=address;
                countyFragment.setAddress(address,null);
            }else{
                String[] tabs=new String[]{
                        province.getName(),
                        address.getName()
                };
                pagerTab.setTabsText(tabs);

                city=address;
                // The listener is optional. With counties disabled, county and town are reported
                // as null.
                if (listener!=null){
                    listener.onSelected(province, city, null, null);
                }
                // Dismissing here ends the flow after the last enabled level.
                dismiss();
            }
        }else if(type==2){
            // With towns enabled, the flow moves on to page 3; otherwise the county completes the
            // selection.
            if (hasTown){
                String[] tabs=new String[]{
                        province.getName(),
                        city.getName(),
                        address.getName(),
                        defaultText
                };

                pagerTab.setTabsText(tabs);
                pagerTab.setCurrentPosition(3);
                viewPager.setCurrentItem(3);
                // A county with a new code drops the stored town.
                if (county!=null && !address.getCode().equals(county.getCode())){
                    town=null;
                }
                county=address;
                townFragment.setAddress(address,null);
            }else{
                // Final level when towns are off: county is stored, then reported together with
                // province and city.
                String[] tabs=new String[]{
                        province.getName(),
                        city.getName(),
                        address.getName()
                };
                pagerTab.setTabsText(tabs);

                county=address;
                if (listener!=null){
                    listener.onSelected(province, city, county, null);
                }
                dismiss();
            }
        }else if(type==3){
            // The town page may report a null address; then only three titles are shown and town
            // is reported as null.
            String[] tabs;
            if (address==null){
                tabs=new String[]{
                        province.getName(),
                        city.getName(),
                        county.getName()
                };
            }else{
                tabs=new String[]{
                        province.getName(),
                        city.getName(),
                        county.getName(),
                        address.getName()
                };
            }

            pagerTab.setTabsText(tabs);
            // Stored before the listener call and the dismiss, so the fields hold the final
            // selection.
            town=address;
            if (listener!=null){
                listener.onSelected(province, city, county, address);
            }
            dismiss();
        }
    }

    /**
     * Passed to every page in initView, so it has to be set before the dialog is created.
     */
    public IAddressModel getAddressModel() {
        return addressModel;
    }

    public void setAddressModel(IAddressModel addressModel) {
        this.addressModel = addressModel;
    }

    public OnAddressSelectSuccessListener getListener() {
        return listener;
    }

    public void setListener(OnAddressSelectSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves town unchanged; like the four-argument form, it is only read when initView runs.
     */
    public void setAddress(Address province, Address city, Address county) {
        this.province = province;
        this.city = city;
        this.county = county;
    }

    public void setAddress(Address province, Address city, Address county, Address town) {
        this.province = province;
        this.city = city;
        this.county = county;
        this.town = town;
    }

    /**
     * Changing this after the dialog exists does not add or remove pages; it only changes which
     * branches selectAddress and the tab handler take.
     */
    public boolean isHasCounty() {
        return hasCounty;
    }

    public void setHasCounty(boolean hasCounty) {
        this.hasCounty = hasCounty;
    }

    /**
     * Same limit as hasCounty: the page set is fixed when initView runs.
     */
    public boolean hasTown() {
        return hasTown;
    }

    public void setHasTown(boolean hasTown) {
        this.hasTown = hasTown;
    }

    /**
     * Read on every tab tap, so unlike the level flags it can be changed while the dialog is open.
     */
    public boolean isSelectProvinceEnable() {
        return selectProvinceEnable;
    }

    public void setSelectProvinceEnable(boolean selectProvinceEnable) {
        this.selectProvinceEnable = selectProvinceEnable;
    }

    public boolean isSelectCityEnable() {
        return selectCityEnable;
    }

    public void setSelectCityEnable(boolean selectCityEnable) {
        this.selectCityEnable = selectCityEnable;
    }

    /**
     * Receives the final picks; levels that are disabled, or a town reported as absent, arrive as
     * null.
     */
    public interface OnAddressSelectSuccessListener {
        void onSelected(Address province, Address city, Address county,Address town);
    }
}
