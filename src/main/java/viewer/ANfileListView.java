/*
 * Item list view that hands every constructor setting unchanged to ANitemListView and differs from
 * it only by reporting mode 1 from getMode.
 */
package viewer;

import dradanix.Userdata;

import lists.ANitemList;

public class ANfileListView extends ANitemListView
{
	
	
	public ANfileListView(Userdata ud, ANitemList itemlist, ANlistPager pager, boolean useJavaScript,
			boolean dispAsDoublePages, boolean imgBalloontips) {
		super(ud, itemlist, pager, useJavaScript, dispAsDoublePages, imgBalloontips);
		
	}
	
	protected int getMode(){ return 1; }
	
}
