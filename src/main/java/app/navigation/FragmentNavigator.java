/*
 * Drives screen navigation on one activity's FragmentManager. Every operation resolves a fragment
 * through FragmentFactory, or reuses the one already registered under the tag, then pops and
 * replaces fragments in containerId. The tag is used as both the fragment tag and the back stack
 * entry name, which lets the back stack be searched by name. The public operations, apart from
 * showTag and navigateTo which delegate, lock on this instance, but show defers its back stack
 * work to a main-thread Runnable that runs after the lock is released. Pops are skipped once state
 * is saved, while commits use commitAllowingStateLoss.
 */
package app.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvivik.onscene.ui.screen.base.BaseActivity;
import com.garvivik.onscene.ui.screen.fragments.details_flow.images_gallery.ImagesGalleryFragment;
import com.garvivik.onscene.utils.CrashlyticsLogger;

/**
 * Class for managing fragment manipulations like navigation and fragment creation
 */
public class FragmentNavigator implements Navigator {
    /**
     * Also read by the Runnable posted in show, which runs on the main thread outside this
     * object's lock.
     */
    private volatile FragmentManager fragmentManager;
    /**
     * Every replace targets this view id, so only one navigated fragment is visible in the
     * container at a time.
     */
    private int containerId;
    private BaseActivity activity;
    private FragmentFactory fragmentFactory;

    /**
     * The navigator most recently constructed; getInstance returns it, and creating a new
     * navigator replaces it.
     */
    private static Navigator instance;

    public FragmentNavigator(BaseActivity activity, FragmentFactory fragmentFactory, int containerId) {
        this.activity = activity;
        this.fragmentFactory = fragmentFactory;
        this.containerId = containerId;
        fragmentManager = activity.getSupportFragmentManager();
        instance = this;
    }

    /**
     * The bundle is attached only to a newly built fragment. A null bundle leaves the arguments
     * null.
     */
    private synchronized Fragment createFragment(String tag, Bundle bundle) {
        Fragment fragment = fragmentFactory.createFragment(tag);

        if (null != fragment) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * A fragment already registered under the tag is returned unchanged and keeps its old
     * arguments; the bundle reaches only newly created fragments.
     */
    private synchronized Fragment findOrCreateFragment(String tag, Bundle bundle) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (null == fragment) {
            fragment = createFragment(tag, bundle);
        }

        return fragment;
    }

    public static Navigator getInstance() {
        return instance;
    }

    /**
     * An index out of range throws inside the try, so the method returns null instead.
     */
    private synchronized String getBackStackEntryName(int index) {
        String backStackTag = null;
        try {
            FragmentManager.BackStackEntry e = fragmentManager.getBackStackEntryAt(index);
            backStackTag = e.getName();
        } catch (Exception ignore) {
        }

        return backStackTag;
    }

    /**
     * Replace fragment removing all fragments after [afterFragmentTag] Fragment and call onDestroyView callbacks.
     */
    @Override
    public synchronized void replaceAfter(String afterFragmentTag, String fragmentTag, Bundle bundle) {
        CrashlyticsLogger.logValue("tag=" + fragmentTag + ", afterTag=" + afterFragmentTag + ", bundle=" + bundle);
        // Counts the first entry named afterFragmentTag and every entry above it. Example: for the
        // stack [A, B, C, D] with afterTag B, the count becomes 3 (B, C, D).
        int entriesFromTag = 0;
        boolean canRemoveFragment = false;
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            String s = fragmentManager.getBackStackEntryAt(i).getName();
            if ((null != s && s.equals(afterFragmentTag)) || canRemoveFragment) {
                entriesFromTag++;
                canRemoveFragment = true;
            }
        }

        // Pops one fewer entry than counted, so the afterTag entry stays. In the example, C and D
        // are popped and the new fragment lands on top of B. If the tag is absent the count is 0
        // and nothing is popped. Each pop is skipped while state is saved.
        for (int i = 0; i < entriesFromTag - 1; i++) {
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack();
            }
        }

        // Unlike show, this always builds a new fragment even if one with the tag exists.
        Fragment fragment = createFragment(fragmentTag, bundle);
        if (null == fragment) return;

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Show fragment by tag. At first check if requested fragment exists in back stack.
     * If exists - pop back stack up to that fragment. Otherwise - add new fragment to back stack.
     */
    @Override
    public synchronized void show(final String tag, Bundle bundle) {
        CrashlyticsLogger.logValue("tag=" + tag + ", bundle=" + bundle);
        // The fragment is resolved on the calling thread under the lock. Only the stack change
        // itself is deferred.
        Fragment fragment = findOrCreateFragment(tag, bundle);
        if (null == fragment) return;

        // run the back stack change on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        // The Runnable runs later on the main thread, so the back stack may have changed between
        // this call and run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean popped = false;
                try {
                    if (null != fragmentManager) {
                        // A flags value of 0 pops the entries above the topmost entry named tag
                        // and keeps that entry. The call returns false when there is no such entry
                        // or it is already on top.
                        popped = fragmentManager.popBackStackImmediate(tag, 0);
                    }
                } catch (Exception e) {
                    CrashlyticsLogger.logException(e);
                }
                // Pushes only if nothing was popped and no fragment with this tag is registered.
                // When the tag is already on top, findFragmentByTag finds it and nothing changes.
                if (!popped && fragmentManager.findFragmentByTag(tag) == null) {
                    final FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(containerId, fragment, tag);
                    transaction.addToBackStack(tag);
                    transaction.commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public synchronized String getCurrentTag() {
        String backStackTag = null;
        try {
            // An empty stack makes the index -1, which throws; the exception is swallowed and null
            // is returned.
            FragmentManager.BackStackEntry e = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            backStackTag = e.getName();
        } catch (Exception ignore) {
        }

        return backStackTag;
    }

    @Override
    public void showTag(String tag) {
        show(tag, null);
    }

    @Override
    public synchronized void replaceRemovable(String removableFragmentTag, String fragmentTag, Bundle bundle) {
        CrashlyticsLogger.logValue("tag=" + fragmentTag + ", removableTag=" + removableFragmentTag + ", bundle=" + bundle);
        // The fragment is resolved before the removable tag is checked, so a new one may be built
        // and then discarded.
        Fragment fragment = findOrCreateFragment(fragmentTag, bundle);
        if (null == fragment) return;

        int entriesFromTag = 0;
        boolean canReplaceFragment = false;
        // Same counting as replaceAfter, but every counted entry is popped. Example: for [A, B, C,
        // D] with removableTag C, the count is 2; C and D are popped and the new fragment lands on
        // B.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            String s = fragmentManager.getBackStackEntryAt(i).getName();
            if ((null != s && s.equals(removableFragmentTag)) || canReplaceFragment) {
                entriesFromTag++;
                canReplaceFragment = true;
            }
        }

        // When the removable tag is not on the stack the call does nothing, not even the replace.
        if (!canReplaceFragment) {
            CrashlyticsLogger.logValue("Removable fragment " + removableFragmentTag + " not exist. Skip.");
            return;
        }

        for (int i = 0; i < entriesFromTag; i++) {
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack();
            }
        }

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public synchronized void showDialog(String tag, Bundle bundle) {
        Fragment fragment = findOrCreateFragment(tag, bundle);
        // Only an ImagesGalleryFragment is displayed, through its own show with this manager and
        // tag; any other fragment resolved here is neither displayed nor pushed.
        if (fragment instanceof ImagesGalleryFragment) {
            ((ImagesGalleryFragment) fragment).show(fragmentManager, tag);
        }
    }

    @Override
    public synchronized void goBack() {
        CrashlyticsLogger.logStackTrace();
        try {
            CrashlyticsLogger.logValue(fragmentManager.isStateSaved());
            // After the state is saved, a normal pop would be rejected. Instead, the top fragment
            // is removed with a state-loss commit, its back stack entry is left in place, and the
            // activity is marked to refresh.
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack();
            } else {
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(getCurrentFragment());
                transaction.commitAllowingStateLoss();
                activity.markRefreshPending();
            }
        } catch (Exception ex) {
            CrashlyticsLogger.logException(ex);
        }
    }

    @Override
    public synchronized void logBackStack() {
        CrashlyticsLogger.logValue("stack start");
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            CrashlyticsLogger.logValue("stack: " + fragmentManager.getBackStackEntryAt(i));
        }
        CrashlyticsLogger.logValue("stack stop");
    }

    @Override
    public void navigateTo(String fragmentTag) {
        popToAndReplace(fragmentTag, null);
    }

    @Override
    public synchronized void popToAndReplace(@NonNull String fragmentTag, Bundle bundle) {
        CrashlyticsLogger.logValue("tag=" + fragmentTag + ", bundle=" + bundle + ", fragmentManager=" + fragmentManager);
        Fragment fragment = findOrCreateFragment(fragmentTag, bundle);
        if (fragment == null) return;

        String currentFragmentTag = getCurrentTag();
        // If the tag is already on top the call is a no-op, so the current fragment is neither
        // repushed nor recreated.
        if (fragmentTag.equals(currentFragmentTag)) {
            return;
        }
        boolean tagFound = false;
        // Walks from the top down and pops the entries above the topmost one named fragmentTag;
        // that entry and the ones below it stay. When the tag is absent, every entry is popped and
        // the fragment is then pushed alone.
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            // Each pop is skipped while state is saved. popBackStack only enqueues, so the entry
            // count and the indices read in this loop do not change while it runs.
            if (!fragmentManager.isStateSaved()) {
                String backStackTag = getBackStackEntryName(i);
                if (!tagFound && fragmentTag.equals(backStackTag)) {
                    tagFound = true;
                } else if (!tagFound) {
                    CrashlyticsLogger.logValue("popBackStack " + backStackTag + " [" + i + "]");
                    // Pops the named entry and everything above it. For [A, B, C, D] with tag B, D
                    // and C are enqueued and B and A are left, giving [A, B]. A null name from
                    // getBackStackEntryName pops only the top entry.
                    fragmentManager.popBackStack(backStackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }

        if (!fragmentManager.isDestroyed()) {
            // Runs the enqueued pops now, so the push below sits on the trimmed stack. The call is
            // skipped once the manager is destroyed.
            fragmentManager.executePendingTransactions();
            // When the tag was found its entry is now on top and shown again. The fragment
            // resolved earlier is used only if the tag was absent.
            if (!tagFound) {
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(containerId, fragment, fragmentTag);
                transaction.addToBackStack(fragmentTag);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Get current active fragment.
     **/
    public synchronized Fragment getCurrentFragment() {
        Fragment fragment = null;
        try {
            // Finds the top entry's name and looks up the fragment under it. An empty stack is
            // logged and gives null.
            FragmentManager.BackStackEntry e = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            String backStackTag = e.getName();
            fragment = fragmentManager.findFragmentByTag(backStackTag);
        } catch (Exception ex) {
            CrashlyticsLogger.logException(ex);
        }
        CrashlyticsLogger.logValue(fragment);
        return fragment;
    }
}
