/*
 * Forwards every constructor setting unchanged to ANitemListView; its sole change is getMode
 * returning 0, whereas ANfileListView returns 1.
 */
package viewer;

import dradanix.Userdata;

import lists.ANitemList;

/**
 * HTML representation of ANpageList,
 *  @see ANpageList
 *  @see ANpage
 * */
public class ANpageListView extends ANitemListView {

	public ANpageListView(Userdata ud, ANitemList itemlist, ANlistPager pager,
			boolean useJavaScript, boolean dispAsDoublePages,
			boolean imgBalloontips) {
		super(ud, itemlist, pager, useJavaScript, dispAsDoublePages, imgBalloontips);
		
	}
	
	protected int getMode(){ return 0; }
	
}
