/*
 * Shows a fixed layout with no data or behavior: newInstance makes a plain instance and
 * onCreateView inflates the empty_fragment layout into the container without attaching it.
 */
package br.com.brimemex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.brimemex.R;

public class EmptyFragment extends Fragment {

    public static EmptyFragment newInstance(){
        return new EmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_fragment, container, false);
    }

}
