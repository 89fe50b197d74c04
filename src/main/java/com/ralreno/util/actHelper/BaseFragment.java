package com.ralreno.util.actHelper;

import android.support.v4.app.Fragment;

/**
 * Base of the pages on the support library (search pages and their child pagers).
 */
public class BaseFragment extends Fragment {
}
