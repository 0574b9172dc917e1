package viewer;

import base.ANlogger;

/**
 * Tracks a window of dispLines rows of dispColumns items, beginning at list index first. The *Orig
 * fields hold the values that resetSize restores.
 */
public class ANlistPager
{
	private static final String sectionN = "ANlistPager";

	public static final int MIN_LIST_DISP_LENGTH = 8;
	private int dispLines = MIN_LIST_DISP_LENGTH;
	private int dispColumns = 1;
	private int first = 0;
	private int size = 1;

	private int dispColumnsOrig = dispColumns;
	private int dispLinesOrig = dispLines;
	private int sizeOrig = size;
	private int firstOrig = 0;


	/* constructor with parameter set of the page and list size */

	public ANlistPager(int len, int dispColumns, int dispLines) {
		debug("ANlistPager, setting len=" + len + ", dispCols= " + dispColumns + ", dispLins= " + dispLines);
		// Non-positive arguments keep the defaults of 8 lines and 1 column. The length is stored
		// as given.
		if (dispColumns > 0){
			this.dispColumns = dispColumns;
		}

		if (dispLines > 0){
			this.dispLines = dispLines;
		}

		this.first = 0;
		this.size = len;

		this.dispColumnsOrig = this.dispColumns;
		this.dispLinesOrig = this.dispLines;
		this.sizeOrig = this.size;
		this.firstOrig = this.first;
	}

	/* debug */

	public void debug(String msg) {
		ANlogger.debug("ANlistPager: " + msg);
	}

	public void newSize(int dispColumns, int dispLines) {
		debug("newSize Param: dispColumns=" + dispColumns + ", dispLines=" + dispLines);
		if (dispColumns > 0) {
			this.setDispCols(dispColumns);
		}

		if (dispLines > 0) {
			this.setDispLen(dispLines);

		}
	}

	/* set's the size(list size, ...) */

	public void newSize(int first, int len, int dispColumns, int dispLines) {
		debug("newSize Param: first=" + first + ", len=" + len + ", dispColumns=" + dispColumns 
				+ ", dispLines=" + dispLines);
		
		// A length of zero or below leaves both first and size unchanged.
		if (len > 0) {
			if (first >= 0) {
				// firstOrig takes the position from before this call, so resetSize returns there
				// and not to the new first.
				this.firstOrig = this.first;
				debug("newSize firstOrig=" + this.firstOrig);
				this.first = first;
			}

			this.size = len;
		}

		if ((dispColumns > 0) || (dispLines > 0)){ 
			newSize(dispColumns, dispLines);
		}
	}

	/* reset size parameters (like a "workaround") */

	public void resetSize() {
		debug("resetSize to firstO=" + firstOrig + ", sizeO=" + sizeOrig + ", dispColumnsO=" 
				+ dispColumnsOrig + ", dispLinesO=" + dispLinesOrig);
		newSize(firstOrig, sizeOrig, dispColumnsOrig, dispLinesOrig);
	}

	// Sets the number of list elements once it is known.
	public void setNumbersOfElements(int len) {
		debug("setNumbersOfElements, setting to len=" + len);
		// sizeOrig follows too, so a later resetSize keeps this length.
		size = len;
		sizeOrig = size;
	}

	/* calculates the number of lines in the list dependin on the number of the columns */

	public int linesInList() {
		// This rounds up. With size 11 and 5 columns there are 3 lines, so mysize() is 15.
		if (dispColumns > 1) {
			int count = this.size / this.dispColumns;
			if ((size % dispColumns) > 0)
				count++;
			return count;
		} else {
			return this.size;
		}

	}

	/*
	 * returns the rounded value of lines in list multiplied with number of columns
	 */

	private int mysize() {

		return linesInList() * this.dispColumns;

	}

	/* set's the number of display lines and makes sure the start - Index is right */

	public void setDispLen(int lines) {
		if (lines == this.dispLines) {
			return;
		} else {
			this.dispLines = lines;
			this.dispLinesOrig = this.dispLines;
			// Snaps first down to the start of its page, and lines must be above zero. For
			// example, first 23 with 4 lines of 5 columns becomes 20.
			int count = this.first / (this.dispLines * this.dispColumns);
			this.first = count * (this.dispLines * this.dispColumns);
			this.firstOrig = this.first;
		}
	}

	/* get the dispLines value */

	public int getDispLen() {
		return this.dispLines;
	}

	/* set's the display columns and makes sure the start - index is right */

	public void setDispCols(int cols) {
		this.dispColumns = cols;
		this.dispColumnsOrig = this.dispColumns;
		if (this.dispColumns > 1) {
			// Snaps first down to a row start, e.g. 7 with 3 columns gives 6.
			int count = this.first / this.dispColumns;
			this.first = count * this.dispColumns;
			this.firstOrig = this.first;
		}
	}

	/* get the "first" value (needed to set the start - index) */

	public int first() {
		return first;
	}

	/* get the dispLines value */

	public int dispLines() {
		return dispLines;
	}

	/* get the dispColumns value */

	public int dispColumns() {
		return dispColumns;
	}

	/*
	 * increases the "first" value to the overnext list header (page down) and
	 * returns if it was successful or not
	 */

	public boolean nextPage() {
		debug("nextPage, dispColumns=" + this.dispColumns + ", dispLines=" + this.dispLines
				+ ", first=" + this.first + ", mySize()=" + this.mysize());

		// if the start-index is below mysize - (dispLines * dispColumns) then
		// the boolean is set to true
		if (this.first < mysize() - (this.dispLines * this.dispColumns)) {
			this.first = Math.min(this.first + (this.dispLines * this.dispColumns), mysize()
					- (this.dispLines * this.dispColumns));
			this.firstOrig = this.first;
			debug("nextPage,   => new first=" + this.first + ", firstO=" + this.firstOrig);
			return true;
		}
		return false;
	}

	/* increases the "first" value by one line and returns if it was successful or not */

	public boolean nextLine() {
		debug("nextLine");
		if (this.first < mysize() - (this.dispLines * this.dispColumns)) {
			this.first += this.dispColumns;
			this.firstOrig = this.first;
			return true;
		}
		return false;
	}

	public boolean toEnd() {
		debug("toEnd");

		// max(0, …) keeps first at 0 when the whole list fits on one page.
		if (this.first != Math.max(0, mysize() - (this.dispLines * this.dispColumns))) {
			this.first = Math.max(0, mysize() - (this.dispLines * this.dispColumns));
			this.firstOrig = this.first;
			return true;
		}
		return false;
	}

	/*
	 * decreases the "first" value to the lined up list header (page up) and
	 * returns if it was successful or not
	 */

	public boolean prevPage() {
		debug("prevPage, dispColumns=" + this.dispColumns + ", dispLines=" + this.dispLines
				+ ", first=" + this.first + ", mySize()=" + this.mysize());

		// Both paths step back one page and are clamped at 0.
		if (this.first >= this.dispColumns)
		{
			if (this.first > 0) {
				this.first = Math.max(0, this.first - (this.dispColumns * this.dispLines));
				this.firstOrig = this.first;
				debug("prevPage,   => new first=" + this.first + ", firstO=" + this.firstOrig);
				return true;
			}
			return false;
		}
		if (this.first <= 0)
			return false;
		this.first = Math.max(0, this.first - (this.dispLines * this.dispColumns));
		this.firstOrig = this.first;
		debug("prevPage,   => new first=" + this.first);
		return true;
	}

	/* decreases the "first" value by one line and returns if it was successful or not */

	public boolean prevLine() {
		debug("prevLine");

		if (this.first >= this.dispColumns) {
			this.first -= this.dispColumns;
			this.firstOrig = this.first;
			return true;
		}
		return false;
	}

	public boolean toStart() {
		debug("toStart");

		if (this.first > 0) {
			this.first = 0;
			this.firstOrig = this.first;
			return true;
		}
		return false;
	}

	public boolean gotoBlock(int blocknum) {
		debug("gotoBlock " + blocknum);

		if (blocknum < 0)
			return toStart();

		// A negative block jumps to the start, and a block whose offset exceeds mysize() jumps to
		// the end.
		if (blocknum * (this.dispLines * this.dispColumns) > mysize()) {
			return toEnd();
		}
		this.first = blocknum * (this.dispLines * this.dispColumns);
		this.firstOrig = this.first;
		return true;
	}

}
