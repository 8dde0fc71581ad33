/*
 * Names the supported location sources, each with a display name read through getName.
 */
package com.talnevel.loclib;

/**
 * 说明：定位平台
 */
public enum LocationPlatform {
    BAIDU("百度定位"), AMAP("高德定位"), MOCK("模拟定位");

    private final String name;

    LocationPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
