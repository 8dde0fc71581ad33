/*
 * A RecyclerView adapter that lists Address names and marks one entry as selected. Each bound row
 * is compared with the stored selection by code or by name, and on a match it gets a highlight
 * colour and a visible check icon. Tapping a row stores that entry as the selection. When a
 * listener is registered, the tap also passes the position to it and rebinds every row so the
 * highlight moves. Without a listener, the selection changes but the rows are not redrawn.
 */
package com.talnevel.utilslib.widget.selAddress.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevel.utilslib.R;
import com.talnevel.utilslib.widget.selAddress.model.Address;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {

    private List<Address> addressList;
    private Address address;
    private AddressItemOnClickListener addressItemOnClick;
    private Context context;

    public AddressAdapter(Context context, List<Address> addresses, Address address) {
        this.context = context;
        // The caller's list is kept by reference, so changes made to it in place show up after a
        // notify call.
        this.addressList = addresses;
        this.address = address;
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_address, parent, false);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, final int position) {
        holder.tvName.setText(addressList.get(position).getName());
        // The click handler captures the position given at bind time, not the holder's current
        // position.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                address = addressList.get(position);
                if (addressItemOnClick != null && address != null) {
                    addressItemOnClick.onItemClick(position);
                    notifyDataSetChanged();
                }
            }
        });
        // A match on either field counts, so an entry with the same name but a different code is
        // also highlighted.
        if (address != null && (address.getCode().equals(addressList.get(position).getCode()) || address.getName().equals(addressList.get(position).getName()))) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.new_redbg));
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.regis_account_exist));
            holder.ivSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        if (addressList == null) {
            return 0;
        } else {
            return addressList.size();
        }
    }

    public static class AddressHolder extends RecyclerView.ViewHolder {

        public View view;
        private TextView tvName;
        private ImageView ivSelect;

        public AddressHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tvName = (TextView) this.view.findViewById(R.id.tvTextName);
            ivSelect = (ImageView) this.view.findViewById(R.id.ivSelect);
        }
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public AddressItemOnClickListener getAddressItemOnClick() {
        return addressItemOnClick;
    }

    public void setAddressItemOnClick(AddressItemOnClickListener addressItemOnClick) {
        this.addressItemOnClick = addressItemOnClick;
    }

    public interface AddressItemOnClickListener {
        public void onItemClick(int position);
    }

}
