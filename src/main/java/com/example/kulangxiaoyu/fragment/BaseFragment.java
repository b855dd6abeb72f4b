package com.example.kulangxiaoyu.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's tab and page fragments: a support-library Fragment.
 */
public class BaseFragment extends Fragment {
}
