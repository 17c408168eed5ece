/*
 * Switches fragments in a container and keeps the FragmentManager back stack in step with them.
 * replaceFragment reuses a fragment already known under the tag, or creates a new one, and can
 * record the change under that same tag. isExistFragment and popFragmentBackStack then find or
 * return to an entry by that name. A tag works for lookup only if it was passed with
 * addToBackStack = true.
 */
package com.zenmelia.yongai.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 切换工具类。
 * <p>
 * A fragment shown with {@link #replaceFragment} and addToBackStack = true gets a back stack
 * entry named by its tag; {@link #isExistFragment} looks for that entry and
 * {@link #popFragmentBackStack} returns to it.
 */
public class FragmentOperateUtil {

	/**
	 * 回退栈中是否已有名为 tag 的记录
	 */
	public static boolean isExistFragment(FragmentManager fm, String tag) {
		if (fm == null || tag == null) {
			return false;
		}
		// Walks from the newest entry to the oldest and stops at the first name equal to tag.
		// Entries added without a name have a null name and never match.
		for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
			if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 回退到名为 tag 的记录
	 * 
	 * @param flags 0 keeps that entry (its fragment shows again);
	 *            FragmentManager.POP_BACK_STACK_INCLUSIVE pops it too
	 */
	public static void popFragmentBackStack(FragmentManager fm, String tag, int flags) {
		// The pop is queued and runs later on the main thread, so isExistFragment can still report
		// the entry right after this call.
		fm.popBackStack(tag, flags);
	}

	/**
	 * 用 clazz 的 Fragment 替换 containerId 中的内容
	 * 
	 * @param fm manager
	 * @param clazz fragment class, made with its no-arg constructor unless a fragment is already
	 *            known under tag
	 * @param containerId container view id
	 * @param tag fragment tag, also the back stack entry's name
	 * @param args arguments for a new fragment (may be null)
	 * @param addToBackStack whether to add the change to the back stack
	 * @return the fragment now shown
	 */
	public static Fragment replaceFragment(FragmentManager fm, Class<? extends Fragment> clazz,
			int containerId, String tag, Bundle args, boolean addToBackStack) {
		Fragment fragment = fm.findFragmentByTag(tag);
		// A fragment found under the tag but of another class is not reused. A reused fragment
		// keeps its old arguments, and args are applied only to a new one.
		if (fragment == null || !clazz.isInstance(fragment)) {
			try {
				// If there is no no-arg constructor, or it cannot be called, the result is
				// IllegalArgumentException.
				fragment = clazz.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
			}
			if (args != null) {
				fragment.setArguments(args);
			}
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(containerId, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		// commit() carries out the change later, not at once. It throws IllegalStateException if
		// the activity has already saved its state.
		ft.commit();
		return fragment;
	}
}
