/*
 * Shows one fixed intro page by inflating fragment_intro_five without attaching it to the
 * container; it holds no state or listeners.
 */
package com.pellelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pellelio.R;

public class IntroFiveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_five, container, false);
        return view;
    }
}
