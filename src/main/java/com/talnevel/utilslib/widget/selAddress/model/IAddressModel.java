/*
 * Fetches a parent's child addresses at a level and answers through a callback.
 */
package com.talnevel.utilslib.widget.selAddress.model;

/**
 * 地址数据来源：按级别(type)与上级地址取下级列表
 */
public interface IAddressModel {
    void getAddress(int type, Address parent, IAddressCallback callback);
}
