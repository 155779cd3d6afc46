/*
 * Base fragment that caches a LayoutInflater for the host activity in onCreate, so mInflater is
 * null until onCreate runs; isSaveStateFlag always returns true.
 */
package com.talleria;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

public class BaseFragment extends Fragment {

    protected LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
    }

    public boolean isSaveStateFlag() {
        return true;
    }
}
