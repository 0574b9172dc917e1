/*
 * Static helpers that work on the topic selected in a user's session data. They copy overview and
 * high-resolution images, load the items of the folder node currently selected in the tree, and
 * fetch the topic's history through its server connection. Most check first that the session, the
 * topic and the topic's server connection exist and return early otherwise, logging each step
 * through debug. getItemsForNode reuses copyOvwImages after activating the node, and
 * getTopicHistory stores the fetched list back on the topic.
 */
package dradanix;

import base.ANlogger;
import base.BITSET;
import base.LanguageBundle;

import lists.ANhistoryList;
import lists.ANitemList;

import tree.ANtree;

public class ANservletOps
{
  private static final String sectionN = "ANservletOps";
  /**
   * Created when the class loads; the class has no instance fields and every operation is static.
   */
  private static ANservletOps instance=new ANservletOps();
  
  //------------------------------------------------------------------------------
  private static void debug(String msg)
  { 
    ANlogger.debug(sectionN+": "+msg);  
  }
  //------------------------------------------------------------------------------
  private static String getMsg(String lang, String sectionN, String msgID)
  {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }
  //------------------------------------------------------------------------------
  private static String getMsg(String lang, String msgID)
  {
    return getMsg(lang, "ANservletOps", msgID);
  }

  //--------------------------------------------------------------------------------------------------------------------------
  private ANservletOps()
  {
  }
  //--------------------------------------------------------------------------------------------------------------------------
  public static ANservletOps getInstance()
  {
	// instance is private and assigned only here and at class load, so this branch only rebuilds
	// it if it is ever null.
	if (instance == null) {
	  instance=new ANservletOps();
	}
    return instance;
  }
  //------------------------------------------------------------------------------
  public static boolean copyOvwImages(Userdata ud, boolean forceCopy)
  {
	debug("copyOvwImages...");
	if (ud==null)
	{
	  debug("      ud=null");
	  return false;
	}
  
	ANtopic topOb=ud.getTopic();
	if (topOb!=null&&topOb.hasTopicItems()) 
	{
		ANclient srvConn=topOb.getServerConnection();
		if (srvConn==null)
		{
			debug("    ...topic hasn't a valid server connection...");
			debug("                    ...done!");
			return false;
		}		
		if (forceCopy || ud.mustCopyOvwImages())
		{
		  debug("  copying...");
		  
		  if (!topOb.copyOvwImages())
		  {
		    debug("  ***copyOvwImages failed!!");
			return false;
		  }
		  
		  if (topOb.getTopicItems()==null)
		  {
		    debug("  ***itemlist is empty (copyOvwImages failed)!!");
			return false;
		  }
		  debug("  ...done!");
		}
		return true;
	}
	else
	  debug("      topic list doesn't exist!");
    return false;	
  }
  //------------------------------------------------------------------------------
  public static boolean copyHiResOvwImages(Userdata ud)
  {
	debug("copyHiResOvwImages...");
	if (ud==null)
	{
	  debug("      ud=null");
	  return false;
	}
  
	ANtopic topOb=ud.getTopic();
	if (topOb!=null&&topOb.hasTopicItems()) 
	{
		ANclient srvConn=topOb.getServerConnection();
		if (srvConn==null)
		{
			debug("    ...topic hasn't a valid server connection...");
			debug("                    ...done!");
			return false;
		}		
		{
		  debug("  copying...");
		  
		  if (!topOb.copyHiResOvwImages())
		  {
		    debug("  ***copyHiResOvwImages failed!!");
			return false;
		  }
		  
		  debug("  ...done [copyHiResOvwImages]");
		}
		return true;
	}
	else
	  debug("      topic list doesn't exist!");
    return false;	
  }
  //-------------------------------------------------------------------------------------------------------------------------
  public static String getItemsForNode(Userdata ud)
  {
	debug("getItemsForNode: checking Items...");
	ANtopic topOb=ud.getTopic();
    ANclient srvConn=(topOb!=null)?topOb.getServerConnection():null;
	if (srvConn==null)
	{
		debug("    ...topic hasn't a valid server connection...");
		debug("                    ...done!");
		return getMsg(ud.lang(),"noValidServerConnection");
	}		
	ANtree tree1=topOb.getFolderTree();
	if (tree1==null)
	{
		debug("                    ...Tree=NULL!!");
		return getMsg(ud.lang(),"invalidTree");
	}		
	// Runs before getTopicItems, so the item list read next comes after activation on the pool ID
	// of the tree's current node.
	topOb.activate("","",tree1.getActualNode().getPoolID());
	ANitemList itemlist=topOb.getTopicItems();
	if (itemlist!=null)
	{
		if (itemlist.size()<=0)
		{
			debug("    ...topic doesn't contain items...");
			debug("                    ...done!");
			return null;
		}		
		// Commit and mailing status are reset before the overview images are copied; the copy is
		// not forced, so it runs only when ud.mustCopyOvwImages() asks for it.
		itemlist.clearCommitStatus();
		itemlist.clearMailingStatus();
		debug("                    ...done!");
		debug("getItemsForNode: requesting Ovw-Images...");
		if (!copyOvwImages(ud, false))
		{
			debug("                    ...failed:"+getMsg(ud.lang(),"couldnotCopyOvw"));
			return getMsg(ud.lang(),"couldnotCopyOvw");
		}		  
		debug("                    ...done!");
	} else {
		debug("                    ...Items=NULL!!");
	}		
	debug("getItemsForNode: done!");
	return null;
  }
  //-------------------------------------------------------------------------------------------------------------------------
  public static boolean getTopicHistory(Userdata ud)
  {
	debug("getTopicHistory...");
	if (ud == null) return false;
	ANtopic topOb=ud.getTopic();
	if (topOb==null)
	{
	    debug("      no topic selected!");
		return false;
	}
	ANclient srvConn=topOb.getServerConnection();
	if (srvConn==null)
	{
		debug("    ...topic hasn't a valid server connection...");
		debug("                    ...done!");
		return false;
	}		
	if (!(  topOb.hasTopicItems()
		  ||topOb.hasFolderTree()
		 )
	   )
	{
	    debug("      item/treefolder list doesn't exist!");
		return false;
	}
	debug("  getting History...");

	// 0 = order, 1 = workflow, 2 = tree folder
	int topicKind=-1;
	// Modes are tested in this order, so a topic that reports several modes counts as the first
	// one that matches; a topic in none of them returns false.
	if (topOb.isOrderMode())
	{
		topicKind=0;
	}
	else if (topOb.isWorkflowMode())
	{
		topicKind=1;
	}
	else if (topOb.isTreeFolderMode())
	{
		topicKind=2;
	}
	else
	{
		return false;
	}

	BITSET bs=new BITSET();
	bs.INCL(1);
	bs.INCL(2);
	bs.INCL(3);
	
	// The server request takes the short form of the session language.
	String lang=LanguageBundle.getLangAsShort(ud.lang());
	ANhistoryList list=srvConn.getTopicHistory(topOb.getTopicName(), topicKind, bs, lang);
	// A null list leaves any history already stored on the topic, and the method still returns
	// true.
	if (list!=null)
	{
		topOb.setHistorylist(list);
	}
	debug("  ...done [getting History]!");
    return true;	
  }

}
