/*
 * Lets fragments pass the login-expired handling to their host activity when that host is a
 * BaseActivity.
 */
package com.Garretec.MiPortalSAP.fragment;

import android.support.v4.app.Fragment;

import com.Garretec.MiPortalSAP.activity.BaseActivity;

/**
 * 页签的基类
 */
public class BaseFragment extends Fragment {

    /**
     * Does nothing when the fragment is detached or the host is not a BaseActivity.
     */
    public void reSignUp(int errorCode) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).reSignUp(errorCode);
        }
    }
}
