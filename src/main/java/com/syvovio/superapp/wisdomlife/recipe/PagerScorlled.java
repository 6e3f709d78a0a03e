/*
 * Callback that reports a pager's position as an int.
 */
package com.syvovio.superapp.wisdomlife.recipe;

public interface PagerScorlled {
    void onPagerScorlled(int position);
}
