/*
 * Writes to the debug log every fragment the manager holds, then the name of each back stack entry
 * from index 0 upward. This shows the screen state at a point in navigation.
 */
package com.example.qlineup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

/**
 * Debug logging of a fragment manager's state before a screen change.
 */
public class FragmentUtil {

    public static void printActivityFragmentList(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            Log.d("FragmentUtil", "fragment: " + fragment);
        }
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            Log.d("FragmentUtil", "back stack " + i + ": " + fragmentManager.getBackStackEntryAt(i).getName());
        }
    }
}
