/*
 * Returns the application-scoped Android view model factory for the activity's application.
 */
package com.yr.cdread.vm;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelFactory {

    public static ViewModelProvider.Factory create(FragmentActivity activity) {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
    }
}
