package com.ralreno.util.actHelper;

import android.support.v4.app.ListFragment;

/**
 * Base of the list pages on the support library: a ListFragment with its standard list, empty text
 * and progress views.
 */
public class BaseListFragment extends ListFragment {
}
