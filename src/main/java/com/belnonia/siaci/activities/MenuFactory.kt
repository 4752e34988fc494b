/*
 * Builds the model menu items for the app from the server's per-user list of enabled menu ids. In
 * this file MenuItem is the model type being produced. MenuEntry is the activities-package
 * MenuItem catalogue, looked up by menu id to get a label key, an icon and an activity class.
 * buildMenu fills parent and child collections owned by the caller, in HomeSection order.
 * getTopMenuItems returns a flat list of at most eight items in menuList order. Both methods send
 * entries that have no activity or no icon through addPracticalGuide, which adds an item only for
 * the practical guide key.
 */
package com.belnonia.siaci.activities

import com.belnonia.siaci.R
import com.belnonia.siaci.activities.MenuItem as MenuEntry
import com.belnonia.siaci.model.MenuItem
import com.belnonia.siaci.model.webservices.UserDataMenuList
import com.belnonia.siaci.util.LanguageManager
import kotlin.math.min

object MenuFactory {

    private fun newMenuItem(key: String?, iconRes: Int, labelKey: String, activityClass: Class<*>?) = MenuItem(key, iconRes, LanguageManager.translate(labelKey), activityClass)
    /**
     * Creates an item with icon resource 0, so items built here for the side menu carry no icon
     * from the catalogue.
     */
    private fun newMenuItemFromKey(key: String?, labelKey: String, activityClass: Class<*>?): MenuItem {
        val text = LanguageManager.translate(labelKey)
        return newMenuItem(key, 0, text, activityClass)
    }

    /**
     * Appends the item to parentsList and maps it to children only when children is non-null, so a
     * null argument leaves the item with no entry in childrenList.
     */
    private fun addMenuItem(key: String?, parentsList: MutableList<MenuItem>, childrenList: MutableMap<MenuItem, List<MenuItem>>, children: List<MenuItem>?, labelKey: String, activityClass: Class<*>?) {
        val mi = newMenuItemFromKey(key, labelKey, activityClass)
        parentsList.add(mi)
        if (children != null) {
            childrenList[mi] = children
        }
    }

    fun buildMenu(parentsList: MutableList<MenuItem>, childrenList: MutableMap<MenuItem, List<MenuItem>>, menuList: List<UserDataMenuList>, downloadPracticalGuide: MenuItem.Action) {
        // Walks the sections in HomeSection declaration order, so that order, not menuList order,
        // decides the order of parent items.
        HomeSection.values().forEach { homeSection ->
            val subItems = homeSection.subItems
            //no item, direct menu
            if (subItems == null) {
                // A direct section appears only if some entry has value true and uses the section
                // route as its id, so a value of false or null hides it.
                val menu = menuList.firstOrNull {
                    it.value == true && it.id == homeSection.route
                }
                if (menu != null) {
                    //for link to activity
                    val activityClass = homeSection.activityClass
                    if (activityClass != null) {
                        addMenuItem(homeSection.route, parentsList, childrenList, null, homeSection.labelKey, activityClass)
                    } else {
                        // A section with no activity class can only become the practical guide
                        // item, and any other id adds nothing.
                        addPracticalGuide(menu.id,parentsList,downloadPracticalGuide)
                    }
                }
            } else {
                //submenu, will contain the correct items that are active from mapping
                val items = menuList.filter { menu ->
                    menu.value == true && subItems.any { subItem ->
                        subItem.menuId == menu.id
                    }
                }
                val children = ArrayList<MenuItem>()
                // Children keep menuList order, and an enabled id with no catalogue match is
                // dropped.
                items.forEach {
                    val i = MenuEntry.findByMenuId(it.id)
                    if (i != null) {
                        children.add(newMenuItemFromKey(it.id, i.labelKey, i.activityClass))
                    }
                }
                // A submenu with no enabled children is left out entirely, for example a section
                // whose three sub ids are all false.
                if (children.size > 0) {
                    addMenuItem(homeSection.route, parentsList, childrenList, children, homeSection.labelKey, null)
                }
            }
        }
    }


    fun getTopMenuItems(menuList: List<UserDataMenuList>, downloadPracticalGuide: MenuItem.Action): List<MenuItem> {
        val topMenu = ArrayList<MenuItem>()
        val dataMenuItems = ArrayList<MenuItem>()
        menuList.forEach { menu ->
            if (menu.value == true) {
                val menuItem = MenuEntry.findByMenuId(menu.id)
                // An enabled id with no catalogue entry or no icon falls through to the practical
                // guide check and is otherwise skipped.
                if (menuItem != null && menuItem.iconRes != null) {
                    dataMenuItems.add(newMenuItem(menuItem.menuId, menuItem.iconRes, menuItem.labelKey, menuItem.activityClass))
                } else {
                    addPracticalGuide(menu.id, dataMenuItems, downloadPracticalGuide)
                }
            }
        }
        // Caps the result at 8 items; with 11 enabled entries, only the first 8 in menuList order
        // are returned.
        val nbToAdd = min(8, dataMenuItems.size)
        for (i in 0 until nbToAdd) {
            topMenu.add(dataMenuItems[i])
        }
        return topMenu
    }

    /**
     * Only the one literal key matches, and its item gets the guide picture, the translated guide
     * label and the given action in place of an activity class.
     */
    private fun addPracticalGuide(key: String,dataMenuItems: MutableList<MenuItem>,action: MenuItem.Action) {
        when(key) {
            "mobile_mon_guide_pratique" -> {
                //we add to the datalist the practical guide
                dataMenuItems.add(MenuItem(key, R.drawable.picto_guide_pratique, LanguageManager.translate(HomeSection.PRACTICAL_GUIDE.labelKey), action))
            }
        }
    }

}
