/*
 * Lazily created shared holder of one OnUpdateFragmentListener, which notifyData calls.
 */
package com.fentetro.nastarecipe.listener;

/**
 * Tells the registered screen that the recipe table changed.
 */
public class UpdateDataHelper {

    private static UpdateDataHelper sInstance;
    /**
     * Only one listener at a time: each set replaces the previous one, and null unregisters it.
     */
    private OnUpdateFragmentListener mOnUpdateFragmentListener;

    /**
     * synchronized, so two threads cannot each create an instance.
     */
    public static synchronized UpdateDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateDataHelper();
        }
        return sInstance;
    }

    public void setOnUpdateFragmentListener(OnUpdateFragmentListener onUpdateFragmentListener) {
        mOnUpdateFragmentListener = onUpdateFragmentListener;
    }

    public void notifyData() {
        // Without a registered listener the notification is simply lost.
        if (mOnUpdateFragmentListener != null) {
            mOnUpdateFragmentListener.onUpdateData();
        }
    }
}
