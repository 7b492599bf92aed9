/*
 * Supplies empty bodies for both OnRefreshListener refresh methods, so a subclass can override
 * only the one it needs.
 */
package com.pellelio.fragment;

import androidx.fragment.app.Fragment;

import com.pellelio.helper.OnRefreshListener;

public class BaseFragment extends Fragment implements OnRefreshListener {

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(String assignTo) {

    }
}
