/*
 * One level of an address picker (province, city, county or town), shown as a RecyclerView over an
 * AddressAdapter. setAddress asks the IAddressModel for the entries under a parent address. When
 * the callback returns, it refills the shared list and the adapter's highlighted selection. A row
 * tap is passed to the IAddressSelectListener with this level's type and a new Address copy. The
 * constructor builds the view, so getView is ready right after construction.
 */
package com.talnevel.utilslib.widget.selAddress.view;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.talnevel.utilslib.R;
import com.talnevel.utilslib.widget.selAddress.adapter.AddressAdapter;
import com.talnevel.utilslib.widget.selAddress.listener.IAddressSelectListener;
import com.talnevel.utilslib.widget.selAddress.model.Address;
import com.talnevel.utilslib.widget.selAddress.model.IAddressCallback;
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AddressFragment {

    public static final int ADDRESS_PROVINCE = 0;
    public static final int ADDRESS_CITY = 1;
    public static final int ADDRESS_COUNTY = 2;
    public static final int ADDRESS_TOWN = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ADDRESS_PROVINCE, ADDRESS_CITY, ADDRESS_COUNTY, ADDRESS_TOWN})
    public @interface AddressType {
    }

    private int type;
    private Context context;
    private RecyclerView rcvAddress;
    private AddressAdapter addressAdapter;
    /**
     * The list is created once and only cleared and refilled, because the adapter holds this same
     * reference; assigning a new list would leave the adapter showing the old one.
     */
    private List<Address> addressList = new ArrayList<>();
    private IAddressSelectListener listener;
    private Address parentAddress;
    private Address selectAddress;
    private IAddressModel addressModel;

    public AddressFragment(Context context, @AddressType int type, IAddressModel addressModel, IAddressSelectListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.addressModel = addressModel;
        initView();
    }

    /**
     * 初始化view
     */
    public View initView() {
        rcvAddress = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.rcv_address, null);
        rcvAddress.setLayoutManager(new LinearLayoutManager(context));
        addressAdapter = new AddressAdapter(context, addressList, null);
        addressAdapter.setAddressItemOnClick(new AddressAdapter.AddressItemOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener gets a new object carrying only the code and name, while
                // selectAddress keeps the list entry itself.
                Address address = new Address(addressList.get(position).getCode(), addressList.get(position).getName());
                selectAddress = addressList.get(position);
                if (listener != null) {
                    listener.selectAddress(type, address);
                }
            }
        });
        rcvAddress.setAdapter(addressAdapter);
        return rcvAddress;
    }

    public View getView() {
        return rcvAddress;
    }

    /**
     * 更新地址列表与选中的地址
     *
     * @param parent 父级
     * @param select 选中地址
     */
    public void setAddress(Address parent, final Address select) {
        this.parentAddress = parent;
        this.selectAddress = select;
        if (addressModel != null) {
            // The list changes only inside the callback, so the rows stay as they were until the
            // model responds.
            addressModel.getAddress(type, parent, new IAddressCallback() {
                @Override
                public void onAddressResp(List<Address> json) {
                    // At town level, a null or empty answer means there are no towns. The listener
                    // then gets a null address and the previous rows stay in place.
                    if (type == AddressFragment.ADDRESS_TOWN) {
                        if (json == null || json.size() <= 0) {
                            //没有街道信息
                            listener.selectAddress(type, null);
                            return;
                        }
                    }
                    addressList.clear();
                    addressList.addAll(json);
                    // The adapter highlights whichever new entry matches select by code or by
                    // name.
                    addressAdapter.setAddress(select);
                    addressAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Exception e) {
                    // On an error, the list stays as it was, although parentAddress and
                    // selectAddress already hold the new values.
                    e.printStackTrace();
                }
            });
        }
    }
}
