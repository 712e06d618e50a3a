/*
 * Contract that maps a screen tag string to a new Fragment instance.
 */
package app.navigation;

import androidx.fragment.app.Fragment;

/**
 * Creates the fragment for a screen tag.
 */
public interface FragmentProvider {

    Fragment createFragment(String tag);
}
