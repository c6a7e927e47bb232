package com.melsaro.mobilepoker.ui.common.recycler;

/**
 * An item of a RecyclerAdapter. The id tells the same item across updates; equals tells whether
 * its content changed.
 */
public abstract class RecyclerData {

    private final int id;

    protected RecyclerData(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
