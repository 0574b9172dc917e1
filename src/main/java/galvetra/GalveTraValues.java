/*
 * Holds eight colour correction values as strings, each starting at "0". loadRequest fills them
 * from a servlet request and stops with a GalveTraException at the first parameter that is missing
 * or empty. printValues logs all eight on one line. The AsDouble getters parse a stored string
 * only when it is read and fall back to 0. Nothing is parsed on load, so a non-numeric parameter
 * is stored exactly as given and only becomes 0 when it is read as a double.
 */
package galvetra;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * The purpose of the GalveTraValues is to keep and validate the station correction parameters.
 */
public class GalveTraValues {
	
	/**
	 * Serves as the initial value of every field and as the fallback in getStringAsDouble, so it
	 * must stay a parseable number.
	 */
	private static final String DEFAULT_VALUE = "0";	
	
	private static final String SEPARATOR = "; ";
	
	private static final String LBL_WHITE_TEMPERATUR = "white temperatur";
	private static final String LBL_WHITE_GREEN = "white green";
	private static final String LBL_RED_HUE = "red hue";
	private static final String LBL_RED_SATURATION = "red saturation";
	private static final String LBL_GREEN_HUE = "green hue";
	private static final String LBL_GREEN_SATURATION = "green saturation";
	private static final String LBL_BLUE_HUE = "blue hue";
	private static final String LBL_BLUE_SATURATION = "blue saturation";
	
	/**
	 * Appended to a field label to form the exception message, e.g. "red hue" gives "red hue not
	 * valid/present in the request".
	 */
	private static final String LBL_ERROR = " not valid/present in the request";
	
	/**
	 * Fields keep "0" until loadRequest or a setter replaces them, so a fresh instance reports 0.0
	 * from every AsDouble getter.
	 */
	private String whiteTemperatur = DEFAULT_VALUE;
	private String whiteGreen = DEFAULT_VALUE;
	private String redHue = DEFAULT_VALUE;
	private String redSaturation = DEFAULT_VALUE;
	private String greenHue = DEFAULT_VALUE;
	private String greenSaturation = DEFAULT_VALUE;
	private String blueHue = DEFAULT_VALUE;
	private String blueSaturation = DEFAULT_VALUE;
	
	/**
	 * Parameters are checked in a fixed order: white temperature, white green, then hue and
	 * saturation for red, green and blue, and the first that fails throws. Fields set before the
	 * failure keep their new values and later fields keep their old ones. For example, if "wt" and
	 * "wg" are present but "rh" is absent, the first two fields are updated, the other six are
	 * unchanged, and the message names red hue. Only presence and non-emptiness are checked here,
	 * not whether a value is numeric.
	 */
	public void loadRequest(HttpServletRequest req) throws GalveTraException {
		String s = req.getParameter(GalveTraCommonConstants.REQ_PARAM_WHITE_TEMPERATUR);
		if (checkString(s)) {
			setWhiteTemperatur(s);
			
			s = req.getParameter(GalveTraCommonConstants.REQ_PARAM_WHITE_GREEN);
			if (checkString(s)) {
				setWhiteGreen(s);
				
				s = req.getParameter(GalveTraCommonConstants.REQ_PARAM_RED_HUE);
				if (checkString(s)) {
					setRedHue(s);
				
					s = req.getParameter(GalveTraCommonConstants.REQ_PARAM_RED_SATURATION);
					if (checkString(s)) {
						setRedSaturation(s);
				
						s = req.getParameter(GalveTraCommonConstants.REQ_PARAM_GREEN_HUE);
						if (checkString(s)) {
							setGreenHue(s);
				
							s = req.getParameter(GalveTraCommonConstants.REQ_PARAM_GREEN_SATURATION);
							if (checkString(s)) {
								setGreenSaturation(s);
				
								s = req.getParameter(GalveTraCommonConstants.REQ_PARAM_BLUE_HUE);
								if (checkString(s)) {
									setBlueHue(s);
									
									s = req.getParameter(GalveTraCommonConstants.REQ_PARAM_BLUE_SATURATION);
									if (checkString(s)) {
										setBlueSaturation(s);
									} 
									else {
										throw new GalveTraException(LBL_BLUE_SATURATION+LBL_ERROR);
									}
								} 
								else {
									throw new GalveTraException(LBL_BLUE_HUE+LBL_ERROR);
								}
							} 
							else {
								throw new GalveTraException(LBL_GREEN_SATURATION+LBL_ERROR);
							}
						} 
						else {
							throw new GalveTraException(LBL_GREEN_HUE+LBL_ERROR);
						}
					} 
					else {
						throw new GalveTraException(LBL_RED_SATURATION+LBL_ERROR);
					}
				} 
				else {
					throw new GalveTraException(LBL_RED_HUE+LBL_ERROR);
				}
			} 
			else {
				throw new GalveTraException(LBL_WHITE_GREEN+LBL_ERROR);
			}
		} 
		else {
			throw new GalveTraException(LBL_WHITE_TEMPERATUR+LBL_ERROR);
		}
	}
	
	/**
	 * True only for a non-null, non-empty string; a blank string such as " " passes.
	 */
	private boolean checkString(String in) {
		return in != null && !in.equals("");
	}

	/**
	 * Produces one INFO record through a logger named after the runtime class, e.g. "white
	 * temperatur=0; white green=0; ... blue saturation=0". The last pair has no trailing
	 * separator.
	 */
	public void printValues() {
		Logger log = Logger.getLogger(getClass().getName());
		
		StringBuffer sb = new StringBuffer();
		sb.append(LBL_WHITE_TEMPERATUR).append(GalveTraCommonConstants.CHAR_EQUAL).append(whiteTemperatur).append(SEPARATOR);
		sb.append(LBL_WHITE_GREEN).append(GalveTraCommonConstants.CHAR_EQUAL).append(whiteGreen).append(SEPARATOR);
		
		sb.append(LBL_RED_HUE).append(GalveTraCommonConstants.CHAR_EQUAL).append(redHue).append(SEPARATOR);
		sb.append(LBL_RED_SATURATION).append(GalveTraCommonConstants.CHAR_EQUAL).append(redSaturation).append(SEPARATOR);
		
		sb.append(LBL_GREEN_HUE).append(GalveTraCommonConstants.CHAR_EQUAL).append(greenHue).append(SEPARATOR);
		sb.append(LBL_GREEN_SATURATION).append(GalveTraCommonConstants.CHAR_EQUAL).append(greenSaturation).append(SEPARATOR);
		
		sb.append(LBL_BLUE_HUE).append(GalveTraCommonConstants.CHAR_EQUAL).append(blueHue).append(SEPARATOR);
		sb.append(LBL_BLUE_SATURATION).append(GalveTraCommonConstants.CHAR_EQUAL).append(blueSaturation);
		
		log.info(sb.toString());
	}
	
	public String getWhiteTemperatur() {
		return whiteTemperatur;
	}
	
	/**
	 * Each AsDouble getter delegates to getStringAsDouble, so a value like "1.5" gives 1.5 and
	 * "abc" gives 0.0.
	 */
	public double getWhiteTemperaturAsDouble() {
		return getStringAsDouble(whiteTemperatur);
	}
	
	/**
	 * Setters store the string as given, without the checks that loadRequest applies.
	 */
	public void setWhiteTemperatur(String whiteTemperatur) {
		this.whiteTemperatur = whiteTemperatur;
	}
	
	public String getWhiteGreen() {
		return whiteGreen;
	}
	
	public double getWhiteGreenAsDouble() {
		return getStringAsDouble(whiteGreen);
	}
	
	public void setWhiteGreen(String whiteGreen) {
		this.whiteGreen = whiteGreen;
	}
	
	public String getRedHue() {
		return redHue;
	}
	
	public double getRedHueAsDouble() {
		return getStringAsDouble(redHue);
	}
	
	public void setRedHue(String redHue) {
		this.redHue = redHue;
	}
	
	public String getRedSaturation() {
		return redSaturation;
	}
	
	public double getRedSaturationAsDouble() {
		return getStringAsDouble(redSaturation);
	}
	
	public void setRedSaturation(String redSaturation) {
		this.redSaturation = redSaturation;
	}
	
	public String getGreenHue() {
		return greenHue;
	}
	
	public double getGreenHueAsDouble() {
		return getStringAsDouble(greenHue);
	}
	
	public void setGreenHue(String greenHue) {
		this.greenHue = greenHue;
	}
	
	public String getGreenSaturation() {
		return greenSaturation;
	}
	
	public double getGreenSaturationAsDouble() {
		return getStringAsDouble(greenSaturation);
	}
	
	public void setGreenSaturation(String greenSaturation) {
		this.greenSaturation = greenSaturation;
	}
	
	public String getBlueHue() {
		return blueHue;
	}
	
	public double getBlueHueAsDouble() {
		return getStringAsDouble(blueHue);
	}
	
	public void setBlueHue(String blueHue) {
		this.blueHue = blueHue;
	}
	
	public String getBlueSaturation() {
		return blueSaturation;
	}
	
	public double getBlueSaturationAsDouble() {
		return getStringAsDouble(blueSaturation);
	}
	
	public void setBlueSaturation(String blueSaturation) {
		this.blueSaturation = blueSaturation;
	}
	
	/**
	 * Any string that Double.parseDouble rejects yields 0.0 instead of an exception, so callers
	 * cannot tell a bad value from a real zero.
	 */
	private double getStringAsDouble(String in) {
		double d = 0;
		try {
			d = Double.parseDouble(in);
		} catch (NumberFormatException e) {
			// in case of some none digits in the string set it to DEFAULT_VALUE (0)
			d = Double.parseDouble(DEFAULT_VALUE);
		}
		return d;
	}
}
