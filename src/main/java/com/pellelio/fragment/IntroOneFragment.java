package com.pellelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pellelio.R;

/**
 * This is intro one fragment
 */
public class IntroOneFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container that hosts this page adds the returned view
        // itself.
        View view=inflater.inflate(R.layout.fragment_intro_one,container,false);
        return view;

    }
}
