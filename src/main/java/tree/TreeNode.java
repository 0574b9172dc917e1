package tree;

import base.ANlogger;

import java.util.ArrayList;

/**
 * basic tree node
 */

public class TreeNode {
    private static final String sectionN = "TreeNode";
    private TreeNode parent;
    private ArrayList childs = null;
    private Object obj; // user defined object
    private int count = 0; // counts the nodes for identification: first child gets 1, last child gets n
    private int level = 0; // level of this node: 0 = root, 1 = first hierarchy
    private boolean expanded = false;

    /**
     * constructor
     */
    public TreeNode(Object obj) {
        this.obj = obj;
        this.childs = null;
        this.parent = null;
        this.expanded = false;
    }

    /**
     * printing section-bound debug messages
     *
     * @param msg message text to print out
     */
    private static void debug(String msg) {
        ANlogger.debug(sectionN + ": " + msg);
    }

    /**
     * add a child to this object
     *
     * @param newChild the child node to add
     */
    public void add(TreeNode newChild) {
        newChild.setLevel(level + 1);
        newChild.setCount(getChildCount() + 1);
        newChild.setParent(this);
        if (childs == null) {
            childs = new ArrayList();
        }
        childs.add(newChild);
    }

    public void clearChilds() {
        childs = null;
    }

    public void assignChilds(TreeNode from) {
        childs = from.childs;
    }

    public TreeNode getRoot() {
        if (parent != null)
            return parent.getRoot();
        return this;
    }

    public ArrayList getChilds() {
        return childs;
    }

    public ArrayList getSiblings() {
        if (parent == null) return null;
        return parent.getChilds();
    }

    public TreeNode nextSibling() {
        ArrayList siblings = getSiblings();
        if (siblings == null) return null;
        TreeNode sib = null;
        for (int i = 0; i < siblings.size(); i++) {
            sib = (TreeNode) siblings.get(i);
            if (sib == null)
                continue;
            if (sib == this) {
                if (i < siblings.size() - 1)
                    return (TreeNode) siblings.get(i + 1);
            }
        }
        return null;
    }

    /**
     * return the stored object
     *
     * @return Object
     */
    public Object getUserObject() {
        return obj;
    }

    /**
     * set count field for this node
     *
     * @param count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * get count of this node
     *
     * @return
     */
    public int getCount() {
        return count;
    }

    /**
     * set level of this node [1:first hierarchy]
     *
     * @param level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * return level of this node [1:first hierarchy]
     *
     * @return
     */
    public int getLevel() {
        return level;
    }

    public void expand() {
        expanded = true;
    }

    public void collapse() {
        expanded = false;
    }

    public boolean getExpanded() {
        return expanded;
    }

    /**
     * return number of childs for this node
     *
     * @return
     */
    public int getChildCount() {
        if (childs == null)
            return 0;
        else
            return childs.size();
    }

    /**
     * set parent node
     *
     * @param parent the parent node
     */
    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    /**
     * return parent node
     *
     * @return TreeNode
     */
    public TreeNode getParent() {
        return parent;
    }

    /**
     * return child with given index
     *
     * @param index the index of the node sought after
     * @return the specified node
     */
    public TreeNode getChildAt(int index) {
        if (childs != null) {
            if (index < childs.size()) {
                return (TreeNode) childs.get(index);
            }
        }
        return null;
    }

    /**
     * return first child
     */
    public TreeNode getFirstChild() {
        return getChildAt(0);
    }

    /**
     * return last child
     */
    public TreeNode getLastChild() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * return index for requested tree node
     *
     * @return index, -1 if the tree node wasn't found
     */
    public int getIndex(TreeNode child) {
        if (childs == null)
            return -1;
        if (child == null)
            return -1;
        for (int index = 0; index < childs.size(); index++) {
            if (getChildAt(index) == child) return index;
        }
        return -1;
    }

    /**
     * return true if this node has no childs
     *
     * @return
     */
    public boolean isLeaf() {
        return (childs == null);
    }

    /**
     * returns true if this node is the root
     */
    public boolean isRoot() {
        return (parent == null);
    }

    /**
     * return string representation or "null" if no user object is available
     *
     * @return user object or null
     */
    @Override
    public String toString() {
        if (obj == null)
            return "null";
        return obj.toString();
    }
}
