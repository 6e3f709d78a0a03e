/*
 * Base fragment giving subclasses empty hooks for argument changes and the hardware back key.
 */
package com.syvovio.superapp.login.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * 参数变化后的回调
     */
    public void onArgumentsChange() {
    }

    /**
     * 实体键返回键回调
     */
    public void onBackPressed() {
    }
}
