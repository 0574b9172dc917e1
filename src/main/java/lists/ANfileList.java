/*
 * An item list whose first and last page numbers are computed only in tree folder mode. Otherwise
 * they stay 999999 and -1, which ANdoubleList.generateList treats as having no range, so it builds
 * no pairs. orderMode always reports false.
 */
package lists;

import objects.ANitemObject;

public class ANfileList extends ANitemList{
    private boolean treeFolderMode = false;

    public ANfileList(int sort, boolean treeFolderMode){
  	super(sort);
  	this.treeFolderMode = treeFolderMode;
    }
    public int getFirstNumber(){
	ANitemObject obj;
  	int min = 999999;
	if(treeFolderMode){
	    for(int i = 0; i < this.size(); i++){
		obj = (ANitemObject) get(i);
		if(obj != null && obj.getNumber() < min){
		    min = obj.getNumber();
		}
	    }
	}
  	return min;
    }
    public int getLastNumber(){
	ANitemObject obj;
  	int max = -1;
	if(treeFolderMode){
	    for(int i = 0; i < this.size(); i++){
		obj = (ANitemObject) get(i);
		if(obj != null && obj.getNumber() > max){
		    max = obj.getNumber();
		}
	    }
	}
  	return max;
    }
    public boolean orderMode(){
	return false;
    }
    public boolean treeMode(){
      return treeFolderMode;
    }
}
