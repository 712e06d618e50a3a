/*
 * Declares the tag-based navigation operations that FragmentNavigator implements; each tag names a
 * fragment and its back stack entry.
 */
package app.navigation;

import android.os.Bundle;

public interface Navigator {
    void replaceAfter(String afterTag, String tag, Bundle args);

    void show(String tag, Bundle args);

    String getCurrentTag();

    void showTag(String tag);

    void replaceRemovable(String removableTag, String tag, Bundle args);

    void showDialog(String tag, Bundle args);

    void goBack();

    void logBackStack();

    void navigateTo(String fragmentTag);

    void popToAndReplace(String tag, Bundle bundle);
}
