/*
 * An activity implements this so a fragment can hand itself over as the selected fragment.
 */
package com.pelmerel.theatre.inter;

import com.pelmerel.theatre.fragment.BackHandledFragment;

public interface BackHandledInterface {
    /**
     * 把你当前的fragment传递给activity
     * 
     * @param selectedFragment
     */
    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);

}
