/*
 * Pager adapter that keeps titles and fragments in two parallel lists filled by add. Page n shows
 * the nth added fragment under the nth title, and getCount follows the fragment list.
 */
package com.telvetec.ralbetia.ui.screen.rideresults

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val tabTitle = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    fun add(title: String, fragment: Fragment) {
        tabTitle.add(title)
        fragments.add(fragment)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitle[position]
    }

}
