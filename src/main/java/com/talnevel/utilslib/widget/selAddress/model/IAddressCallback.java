/*
 * Receives either the loaded address list or the error that stopped loading.
 */
package com.talnevel.utilslib.widget.selAddress.model;

import java.util.List;

/**
 * 地址数据回调
 */
public interface IAddressCallback {
    void onAddressResp(List<Address> list);

    void onError(Exception e);
}
