package com.welvator.hcc.view.wheel;

/**
 * Text items for a wheel, indexed from 0 to getItemsCount() minus one.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /** 
     *
     * Gets a wheel item text according to specified index.
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);

    int getMaximumLength();
}
