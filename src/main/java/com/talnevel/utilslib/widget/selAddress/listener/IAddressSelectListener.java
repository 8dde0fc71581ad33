package com.talnevel.utilslib.widget.selAddress.listener;

import com.talnevel.utilslib.widget.selAddress.model.Address;

/**
 * An address level reports the item picked on it (type = level, 0 province .. 3 town).
 */
public interface IAddressSelectListener {

    /**
     * The address belongs to the level given by type.
     */
    void selectAddress(int type, Address address);
}
