/*
 * Callback for a screen that should reload its data.
 */
package com.fentetro.nastarecipe.listener;

public interface OnUpdateFragmentListener {

    void onUpdateData();
}
