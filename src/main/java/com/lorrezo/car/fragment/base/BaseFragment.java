package com.lorrezo.car.fragment.base;

import android.support.v4.app.Fragment;

/**
 * 普通Fragment的基类。
 */
public class BaseFragment extends Fragment {
}
