package com.sydato.chameleon

import android.content.res.Resources

/**
 * The parent links of the styles that views were inflated with. A style's parent is the style named
 * by its name up to the last dot (Android's implicit parent: GuidebookWidget.Toolbar.Cover has the
 * parent GuidebookWidget.Toolbar). The inflater factory adds each style it meets.
 */
object ChameleonStyleGraph {

    /**
     * Style id to parent id, 0 for none. A key being present means its chain upward has already
     * been walked.
     */
    private val parents = HashMap<Int, Int>()

    @Synchronized
    fun addStyle(resources: Resources, style: Int) {
        var child = style
        // Stops at the first known style, so each style is resolved once; style 0 adds nothing.
        while (child != 0 && !parents.containsKey(child)) {
            val name = resources.getResourceEntryName(child)
            val parent = if (name.contains('.'))
                // getIdentifier gives 0 when no style has the shortened name, which ends the
                // chain.
                resources.getIdentifier(name.substringBeforeLast('.'), "style", resources.getResourcePackageName(child))
            else 0
            parents[child] = parent
            child = parent
        }
    }

    /**
     * The candidate that is the style itself or its nearest ancestor, or 0 when there is none.
     */
    @Synchronized
    fun findClosestParent(style: Int, vararg candidates: Int): Int {
        var current = style
        while (current != 0) {
            if (candidates.contains(current)) {
                return current
            }
            // A style never added counts as having no parent.
            current = parents[current] ?: 0
        }
        return 0
    }
}
