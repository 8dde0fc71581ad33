/*
 * Holds one address picker entry, a code and a display name, both fixed at construction.
 */
package com.talnevel.utilslib.widget.selAddress.model;

/**
 * 地址选择器的一项：编码、名称
 */
public class Address {
    private String code;
    private String name;

    public Address(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
