package com.talnevel.bigpos.widget.multiPicker.model;

/**
 * One MCC category level as the picker shows it (name); parentId is not kept (the picker walks down from the parent item).
 */
public class MccPickItem {

    private final String id;
    private final String name;
    private final String lvl;
    private final String mcc;

    /**
     * All fields are final, so an item never changes after construction.
     */
    public MccPickItem(String id, String name, String lvl, String parentId, String mcc) {
        this.id = id;
        this.name = name;
        this.lvl = lvl;
        this.mcc = mcc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLvl() {
        return lvl;
    }

    public String getMcc() {
        return mcc;
    }

    /**
     * Returns name, so anything that shows items by toString shows the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
