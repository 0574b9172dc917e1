/*
 * Holds one CMYK sample patch as raw strings and converts its four ink percentages into inverted
 * 0..255 channel values, checking each one only when getColors is called, not when the patch is
 * built.
 */
package basiccolor;

public class BasICColorCMYKPatches
{
	String sample_id;
	String sample_loc;
	String control;
	String cmyk_c;
	String cmyk_m;
	String cmyk_y;
	String cmyk_k;
	
	public BasICColorCMYKPatches(String sample_id, String sample_loc, String control, String cmyk_c, String cmyk_m, String cmyk_y, String cmyk_k) {
		this.sample_id = sample_id;
		this.sample_loc = sample_loc;
		this.control = control;
		this.cmyk_c = cmyk_c;
		this.cmyk_m = cmyk_m;
		this.cmyk_y = cmyk_y;
		this.cmyk_k = cmyk_k;
	}
	
	/**
	 * Channels come in the order C, M, Y, K, and the first invalid component ends the whole call
	 * with an exception.
	 */
	public int[] getColors() throws BasICColorException {
		int[] colors = new int[4];
		colors[0] = getColor(this.cmyk_c);
		colors[1] = getColor(this.cmyk_m);
		colors[2] = getColor(this.cmyk_y);
		colors[3] = getColor(this.cmyk_k);
		return colors;
	}
	
	/**
	 * Maps 0..100 inversely onto 255..0 using truncating integer division, e.g. 40 gives
	 * (60*255)/100 = 153 and 33 gives 17085/100 = 170.
	 */
	private int getColor(String in) throws BasICColorException {
		int color;
		
		// try to convert to int
		try{
			color = Integer.parseInt(in);
		} catch(NumberFormatException e) {
			throw new BasICColorException("'" + in + "' is not an integer", e);
		}
		
		// check for valid range
		if(color < 0 || color > 100)
			throw new BasICColorException("'" + in + "' must be an integer between 0-100");
		
		// convert color from 0..100 range to 255..0 range
		color = (100 - color) * 255 / 100;
		return (color);
	}

	public String getSampleId()
	{
		return this.sample_id;
	}

	public String getSampleLoc()
	{
		return this.sample_loc;
	}

	public String getControl()
	{
		return this.control;
	}
}
