package com.telriren.common.fragment;

/**
 * A util class that holds override animations for fragment transactions.
 * Callers can set a pair of enter/exit animations that other transactions
 * pick up instead of their own.
 */
public class FragmentUtils {

	private static final int INDEX_ENTER = 0;
	private static final int INDEX_EXIT = 1;

	/**
	 * An empty array means no override is set. setOverrideFragmentAnims always stores exactly two
	 * entries, so a length of 2 is the on flag.
	 */
	private static int[] sOverrideFragmentAnims = new int[] {};

	/**
	 * Returns the override enter animation.
	 * 
	 * @return the enter anim
	 */
	public static int getOverrideEnterAnim() {
		// Call only when shouldOverrideFragmentAnims() is true. On the empty array this index
		// throws ArrayIndexOutOfBoundsException.
		return sOverrideFragmentAnims[INDEX_ENTER];
	}

	/**
	 * Returns the override exit animation.
	 * 
	 * @return the exit anim
	 */
	public static int getOverrideExitAnim() {
		return sOverrideFragmentAnims[INDEX_EXIT];
	}

	/**
	 * Sets the animations to be used on the next transaction.
	 * 
	 * @param enter
	 *            enter anim
	 * @param exit
	 *            exit anim
	 */
	public static void setOverrideFragmentAnims(int enter, int exit) {
		sOverrideFragmentAnims = new int[] { enter, exit };
	}

	/**
	 * Returns true if the animations should be overriden.
	 * 
	 * @return should override animations
	 */
	public static boolean shouldOverrideFragmentAnims() {
		return sOverrideFragmentAnims.length == 2;
	}

	/**
	 * Turns off override
	 */
	public static void turnOffOverrideFragmentAnims() {
		sOverrideFragmentAnims = new int[] {};
	}

}
