/*
 * Callback interface with one no-argument method, onFragmentInteraction.
 */
package com.zalraria.ui.module.main.listener;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction();
}
