/*
 * Empty support-library fragment with no view or behaviour of its own.
 */
package com.lorrezo.car.fragment.chaos;

import android.support.v4.app.Fragment;

public class DividePayFragment extends Fragment {
}
