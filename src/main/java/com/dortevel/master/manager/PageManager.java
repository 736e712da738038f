package com.dortevel.master.manager;

import com.dortevel.master.common.BaseScreenFragment;

/**
 * Knows the screen on show.
 */
public class PageManager {
    public BaseScreenFragment currentPage;
}
