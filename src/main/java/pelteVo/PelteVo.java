package pelteVo;

import lansaRex.GridLayout2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import netscape.javascript.JSObject;

/**
 * Applet for modifying the server parameters for the station correction
 * 
 * 
 * Input parameters:<br>
 * <dl>
 * <dt><strong>sessionIdValue</strong><dd>session Id value, mandatory</dd></dt>
 * <dt><strong>lang</strong></dt><dd>optional language, as ISO 639 two letter
 * code in lower case.</dd>
 * <dt><strong>wt</strong></dt><dd>optional parameter for White_temperature</dd>
 * <dt><strong>wg</strong></dt><dd>optional parameter for White_green</dd>
 * <dt><strong>rh</strong></dt><dd>optional parameter for Red_hue</dd>
 * <dt><strong>rs</strong></dt><dd>optional parameter for Red_saturation</dd>
 * <dt><strong>gh</strong></dt><dd>optional parameter for Green_hue</dd>
 * <dt><strong>gs</strong></dt><dd>optional parameter for Green_saturation</dd>
 * <dt><strong>bh</strong></dt><dd>optional parameter for Blue_hue</dd>
 * <dt><strong>bs</strong></dt><dd>optional parameter for Blue_saturation</dd>
 * 
 * </dl>
 * 
 * 
 */
public class PelteVo extends JApplet {

	/**
	 * the name of the file in the home directory where the initial values are
	 * saved when pressing the "save" button.
	 */
	private static final String FILE_SAVED_VALUES = ".galveTra";

	/**
	 * the name of the JavaScript method which is called whenever the update
	 * button is pressed
	 */
	private static final String JAVASCRIPT_METHOD_NAME = "requestProfiledImage";
	
	/** the servlet name*/
	private static final String SERVLET = "stationcorrectionservlet";

	/**
	 * the name of the input parameter for the user language (ISO 639 two letter
	 * lower case)
	 */
	private static final String INPUT_PARAM_LANG = "lang";

	/**
	 * the name of the input parameter for the session id value
	 */
	private static final String INPUT_PARAM_SESSION_ID = "sessionIdValue";

	/**
	 * German locale identifier (ISO 639 two letter lower case)
	 */
	private static final String LOCALE_DE = "de";

	/**
	 * Spanish locale identifier (ISO 639 two letter lower case)
	 */
	private static final String LOCALE_ES = "es";
	
	/** default default value*/
	private static final int VALUE_DEFAULT = 0;
	
	/** default initial default value*/
	private static final int VALUE_INIT = -9999;

	/** minimum value is -1000 */
	private static final int VALUE_MIN_1000 = -1000;

	/** maximum value is 1000 */
	private static final int VALUE_MAX_1000 = 1000;

	/** minimum value is -20 */
	private static final int VALUE_MIN_20 = -20;

	/** maximum value is 20 */
	private static final int VALUE_MAX_20 = 20;

	/** background color */
	private static final Color COLOR_BACKGROUD = new Color(238, 238, 238);

	/** red color */
	private static final Color COLOR_RED = new Color(238, 50, 50);

	/** string representing '&' */
	private static final String CHAR_AND = "&";

	/** string representing ',' */
	private static final String CHAR_COMMA = ",";

	/** the '?' string */
	private static final String CHAR_QUESTION = "?";

	/** the ''' string */
	private static final String CHAR_QUOTATION_MARK = "'";

	/** the ' ' string */
	private static final String CHAR_SPACE = " ";

	/**
	 * string for logging
	 */
	private static final String CLASS_NAME = "PelteVo";

	/**
	 * a key in the properties for getting the string for 'blue hue'
	 */
	private static final String KEY_blueHue = "blueHue";

	/**
	 * a key in the properties for getting the string for 'blue saturation'
	 */
	private static final String KEY_blueSaturation = "blueSaturation";

	/**
	 * a key in the properties for getting the string for 'error'
	 */
	private static final String KEY_error = "error";

	/**
	 * a key in the properties for getting the string for
	 * 'servlet could not be accessed 1'
	 */
	private static final String KEY_exceptionAccessingServlet_1 = "exceptionAccessingServlet1";

	/**
	 * a key in the properties for getting the string for
	 * 'servlet could not be accessed 2'
	 */
	private static final String KEY_exceptionAccessingServlet_2 = "exceptionAccessingServlet2";

	/**
	 * a key in the properties for getting the string for
	 * 'FileNotFoundException'
	 */
	private static final String KEY_exceptionfileNotFound = "exceptionfileNotFound";

	/**
	 * a key in the properties for getting the string for
	 * 'exception when saving values'
	 */
	private static final String KEY_exceptionWhenSaving = "exceptionWhenSaving";

	/**
	 * a key in the properties for getting the string for 'green hue'
	 */
	private static final String KEY_greenHue = "greenHue";

	/**
	 * a key in the properties for getting the string for 'green saturation'
	 */
	private static final String KEY_greenSaturation = "greenSaturation";

	/**
	 * a key in the properties for getting the string for 'info'
	 */
	private static final String KEY_info = "info";

	/**
	 * a key in the properties for getting the string for 'red hue'
	 */
	private static final String KEY_redHue = "redHue";

	/**
	 * a key in the properties for getting the string for 'red saturation'
	 */
	private static final String KEY_redSaturation = "redSaturation";

	/**
	 * a key in the properties for getting the string for 'reset'
	 */
	private static final String KEY_reset = "reset";

	/**
	 * a key in the properties for getting the string for 'save'
	 */
	private static final String KEY_save = "save";

	/**
	 * a key in the properties for getting the string for 'servlet returned'
	 */
	private static final String KEY_servletReturned = "servletReturned";

	/**
	 * a key in the properties for getting the string for 'station correction'
	 */
	private static final String KEY_galveTra = "galveTra";

	/**
	 * a key in the properties for getting the string for 'update'
	 */
	private static final String KEY_update = "update";

	/**
	 * a key in the properties for getting the string for 'values saved'
	 */
	private static final String KEY_valuesSaved = "valuesSaved";

	/**
	 * a key in the properties for getting the string for 'white green'
	 */
	private static final String KEY_whiteGreen = "whiteGreen";

	/**
	 * a key in the properties for getting the string for 'white temperature'
	 */
	private static final String KEY_whiteTemperature = "whiteTemperature";

	/**
	 * the serial version id
	 */
	private static final long serialVersionUID = 3547352494175723081L;

	/**
	 * common color of the 'update' button
	 */
	private Color btnUpdateColor;

	/**
	 * update button colored in red after changes are made
	 */
	private JButton btnUpdate;

	/** properties with the saved values at startup */
	private Properties savedValues;
	
	/** the texts */
	private ResourceBundle texts;

	/**
	 * slider for the white temperature gray balance
	 */
	private JSlider sldWhiteTemperature;

	/**
	 * slider for the white green gray balance
	 */
	private JSlider sldWhiteGreen;

	/**
	 * slider for the red hue
	 */
	private JSlider sldRedHue;

	/**
	 * slider for the red saturation
	 */
	private JSlider sldRedSaturation;

	/**
	 * slider for the green hue
	 */
	private JSlider sldGreenHue;

	/**
	 * slider for the green saturation
	 */
	private JSlider sldGreenSaturation;

	/**
	 * slider for the blue hue
	 */
	private JSlider sldBlueHue;

	/**
	 * slider for the blue saturation
	 */
	private JSlider sldBlueSaturation;
	
	/** initial value for the slider */
	private int valueStartWhiteTemperature = VALUE_DEFAULT;

	/** initial value for the slider */
	private int valueStartWhiteGreen = VALUE_DEFAULT;

	/** initial value for the slider */
	private int valueStartRedHue = VALUE_DEFAULT;

	/** initial value for the slider */
	private int valueStartRedSaturation = VALUE_DEFAULT;

	/** initial value for the slider */
	private int valueStartGreenHue = VALUE_DEFAULT;

	/** initial value for the slider */
	private int valueStartGreenSaturation = VALUE_DEFAULT;

	/** initial value for the slider */
	private int valueStartBlueHue = VALUE_DEFAULT;

	/** initial value for the slider */
	private int valueStartBlueSaturation = VALUE_DEFAULT;

	/**
	 * default constructor
	 */
	public PelteVo() {
		super();
	}
	
	/** (non-Javadoc)
	 * @see java.applet.Applet#init()
	 */
	public void init() {
		logMessage("initializing... ");
		// The texts must be loaded before create_GUI, because every label and button caption comes
		// from getText.
		initResourceBundle();
		readInitValues();
		create_GUI();
	}
	
	/** (non-Javadoc)
	 * @see java.applet.Applet#start()
	 */
	public void start() {
		logMessage("starting... ");
	}
	
	/** (non-Javadoc)
	 * @see java.applet.Applet#stop()
	 */
	public void stop() {
		logMessage("stoping... ");
	}
	
	/** (non-Javadoc)
	 * @see java.applet.Applet#destroy()
	 */
	public void destroy() {
		logMessage("destroying... ");
	}

	/**
	 * initializes the applet's texts with the user language
	 */
	private void initResourceBundle() {
		texts = null;
		// The bundle lives in the applet's own package, for example "pelteVo.GalveTra".
		String bundle = this.getClass().getPackage().getName() + ".GalveTra";
		String lang = getParameter(INPUT_PARAM_LANG);
		logMessage("input param '" + INPUT_PARAM_LANG + "' is " + getStringInQuotationMarks(lang));
		if (lang != null) {
			// Only "de" and "es" select an explicit locale. The comparison is case-sensitive, so
			// "DE" or any other value uses the default-locale lookup below.
			if (lang.equals(LOCALE_DE) || lang.equals(LOCALE_ES)) {
				texts = ResourceBundle.getBundle(bundle, new Locale(lang));
			}
		}
		if (texts == null) {
			texts = ResourceBundle.getBundle(bundle);
		}
	}

	/**
	 * reads the initial values from a file in the home directory
	 */
	private void readInitValues() {
		logMessage("reading initial values");
		// On a missing or unreadable file, savedValues stays an empty Properties object, not null.
		// Every lookup then yields null and getStartValue falls back to 0.
		savedValues = new Properties();
		FileInputStream fis;
		String home = System.getProperty("user.home");
		String dsn = home + "/" + FILE_SAVED_VALUES;
		logMessage("file: " + getStringInQuotationMarks(dsn));
		try {
			fis = new FileInputStream(dsn);
			savedValues.load(fis);
		}
		catch(FileNotFoundException fnfe) {
			logMessage("FileNotFoundException: " + getStringInQuotationMarks(dsn));
			return;
		}
		catch(IOException ioe) {
			logMessage("IOException when reading initial values");
			return;
		}
		logMessage("read inital values");
	}

	/**
	 * creates the applet's controls and layout 
	 */
	private void create_GUI() {
		logMessage("creating GUI");
		// This must run before any component is created, so that the new components use the
		// cross-platform look and feel.
		setLookAndFeel();
		Container container = getContentPane();
		container.setBackground(COLOR_BACKGROUD);
		// 11 rows of 3 cells give 33 cells: the heading row, eight slider rows, a spacer row and
		// the button row. The 33 add calls below fill them exactly. Adding or removing a slider
		// row means changing the row count.
		GridLayout2 layout = new GridLayout2(11, 3);
		layout.setVgap(5);
		layout.setHgap(10);	
		container.setLayout(layout);
		
		container.add(new JLabel(" "));	// empty field to center the heading label
		
		// add heading label
		JLabel lblGalveTra = new JLabel(getText(KEY_galveTra), SwingConstants.CENTER);
		// This keeps the label's own font name and size and only makes it bold.
		Font fontGalveTra = new Font(lblGalveTra.getFont().getName(), Font.BOLD, lblGalveTra.getFont().getSize());
		lblGalveTra.setFont(fontGalveTra);
		container.add(lblGalveTra);
		
		// add reset button
		JButton btnReset = new JButton(getText(KEY_reset));
		btnReset.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				logMessage("reset clicked");
				reset();
			}
		});
		container.add(btnReset);		

		// add 'white temperature'
		container.add(new JLabel(getText(KEY_whiteTemperature), SwingConstants.RIGHT));
		int valueMin = VALUE_MIN_1000;
		int valueMax = VALUE_MAX_1000;
		valueStartWhiteTemperature = getStartValue("wt", valueMin, valueMax);
		JTextField txtWhiteTemperature = new JTextField();
		sldWhiteTemperature = new JSlider(valueMin, valueMax, valueStartWhiteTemperature);
		configureGuiFields(sldWhiteTemperature, txtWhiteTemperature, valueMin, valueMax, valueStartWhiteTemperature);
		container.add(sldWhiteTemperature);
		container.add(txtWhiteTemperature);
		
		// add 'white green'
		container.add(new JLabel(getText(KEY_whiteGreen), SwingConstants.RIGHT));
		valueMin = VALUE_MIN_1000;
		valueMax = VALUE_MAX_1000;
		valueStartWhiteGreen = getStartValue("wg", valueMin, valueMax);
		JTextField txtWhiteGreen = new JTextField();
		sldWhiteGreen = new JSlider(valueMin, valueMax, valueStartWhiteGreen);
		configureGuiFields(sldWhiteGreen, txtWhiteGreen, valueMin, valueMax, valueStartWhiteGreen);
		container.add(sldWhiteGreen);
		container.add(txtWhiteGreen);

		// add 'red hue'
		container.add(new JLabel(getText(KEY_redHue), SwingConstants.RIGHT));
		valueMin = VALUE_MIN_20;
		valueMax = VALUE_MAX_20;
		valueStartRedHue = getStartValue("rh", valueMin, valueMax);
		JTextField txtRedHue = new JTextField();
		sldRedHue = new JSlider(valueMin, valueMax, valueStartRedHue);
		configureGuiFields(sldRedHue, txtRedHue, valueMin, valueMax, valueStartRedHue);
		container.add(sldRedHue);
		container.add(txtRedHue);

		// add 'red saturation'
		container.add(new JLabel(getText(KEY_redSaturation), SwingConstants.RIGHT));
		valueMin = VALUE_MIN_20;
		valueMax = VALUE_MAX_20;
		valueStartRedSaturation = getStartValue("rs", valueMin, valueMax);
		JTextField txtRedSaturation = new JTextField();
		sldRedSaturation = new JSlider(valueMin, valueMax, valueStartRedSaturation);
		configureGuiFields(sldRedSaturation, txtRedSaturation, valueMin, valueMax, valueStartRedSaturation);
		container.add(sldRedSaturation);
		container.add(txtRedSaturation);

		// add 'green hue'
		container.add(new JLabel(getText(KEY_greenHue), SwingConstants.RIGHT));
		valueMin = VALUE_MIN_20;
		valueMax = VALUE_MAX_20;
		valueStartGreenHue = getStartValue("gh", valueMin, valueMax);
		JTextField txtGreenHue = new JTextField();
		sldGreenHue = new JSlider(valueMin, valueMax, valueStartGreenHue);
		configureGuiFields(sldGreenHue, txtGreenHue, valueMin, valueMax, valueStartGreenHue);
		container.add(sldGreenHue);
		container.add(txtGreenHue);

		// add 'green saturation'
		container.add(new JLabel(getText(KEY_greenSaturation), SwingConstants.RIGHT));
		valueMin = VALUE_MIN_20;
		valueMax = VALUE_MAX_20;
		valueStartGreenSaturation = getStartValue("gs", valueMin, valueMax);
		JTextField txtGreenSaturation = new JTextField();
		sldGreenSaturation = new JSlider(valueMin, valueMax, valueStartGreenSaturation);
		configureGuiFields(sldGreenSaturation, txtGreenSaturation, valueMin, valueMax, valueStartGreenSaturation);
		container.add(sldGreenSaturation);
		container.add(txtGreenSaturation);

		// add 'blue hue'
		container.add(new JLabel(getText(KEY_blueHue), SwingConstants.RIGHT));
		valueMin = VALUE_MIN_20;
		valueMax = VALUE_MAX_20;
		valueStartBlueHue = getStartValue("bh", valueMin, valueMax);
		JTextField txtBlueHue = new JTextField();
		sldBlueHue = new JSlider(valueMin, valueMax, valueStartBlueHue);
		configureGuiFields(sldBlueHue, txtBlueHue, valueMin, valueMax, valueStartBlueHue);
		container.add(sldBlueHue);
		container.add(txtBlueHue);

		// add 'blue saturation'
		container.add(new JLabel(getText(KEY_blueSaturation), SwingConstants.RIGHT));
		valueMin = VALUE_MIN_20;
		valueMax = VALUE_MAX_20;
		valueStartBlueSaturation = getStartValue("bs", valueMin, valueMax);
		JTextField txtBlueSaturation = new JTextField();
		sldBlueSaturation = new JSlider(valueMin, valueMax, valueStartBlueSaturation);
		configureGuiFields(sldBlueSaturation, txtBlueSaturation, valueMin, valueMax, valueStartBlueSaturation);
		container.add(sldBlueSaturation);
		container.add(txtBlueSaturation);

		// These four blanks fill the three cells of the spacer row and the first cell of the
		// button row.
		container.add(new JLabel(" "));		
		container.add(new JLabel(" "));		
		container.add(new JLabel(" "));		
		container.add(new JLabel(" "));		

		// layout for the the 'save' and 'update' buttons 
		GridLayout gl = new GridLayout(1, 3);
		gl.setHgap(10);
		JPanel updatePanel = new JPanel(gl);

		// add save button
		JButton btnSave = new JButton(getText(KEY_save));
		btnSave.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				logMessage("save clicked");
				save();
			}
		});
		
		// add update button
		btnUpdate = new JButton(getText(KEY_update));
		// The background is captured before any slider change can turn it red, so callJavaScript
		// can restore it.
		btnUpdateColor = btnUpdate.getBackground();		//save the current color
		btnUpdate.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				logMessage("update clicked");
				update();
			}
		});
		
		// The leading blank pushes save and update into the right two thirds of the panel.
		updatePanel.add(new JLabel(" "));
		updatePanel.add(btnSave);
		updatePanel.add(btnUpdate);
		container.add(updatePanel);
		container.add(new JLabel(" "));		
		logMessage("created GUI");
	}

	/**
	 * sets the look and feel to platform independent
	 */
	private void setLookAndFeel() {
		String msg = "exception when setting the default Look & Feel: ";
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch(ClassNotFoundException cnfe) {
			logMessage(msg + cnfe.toString());
		}
		catch(InstantiationException ie) {
			logMessage(msg + ie.toString());
		}
		catch(IllegalAccessException iae) {
			logMessage(msg + iae.toString());
		}
		catch(UnsupportedLookAndFeelException ulfe) {
			logMessage(msg + ulfe.toString());
		}
	}
	
	/**
	 * gets the initial value for a parameter.
	 * Invalid values are ignored
	 * @param name name of the parameter
	 * @param min the lowest allowed value
	 * @param max the highest allowed value
	 * @result the initial value for the given parameter
	 */
	private int getStartValue(String name, int min, int max) {
		// VALUE_INIT (-9999) lies outside both slider ranges, so it can only mean "no usable
		// applet parameter". The order of precedence is: applet parameter, then saved property,
		// then VALUE_DEFAULT (0). For example, with wt="1500" the value is out of [-1000, 1000]
		// and is dropped without a log line. If the saved file has no "wt", parseInt(null) throws
		// NumberFormatException, which is logged, and the result is 0.
		int out = VALUE_INIT;
		String param = getParameter(name);
		try {
			int i = Integer.parseInt(param);
			if (i >= min && i <= max) {
				out = i;
			}
		}
		catch(NumberFormatException nfe) {
			logMessage("invalid value " + getStringInQuotationMarks(param) + " for parameter " + getStringInQuotationMarks(name));
		}
		// check persistent value
		if(out == VALUE_INIT) {
			out = VALUE_DEFAULT;
			param = savedValues.getProperty(name);
			try {
				int i = Integer.parseInt(param);
				if (i >= min && i <= max) {
					out = i;
				}
			}
			catch(NumberFormatException nfe) {
				logMessage("invalid value " + getStringInQuotationMarks(param) + " for property " + getStringInQuotationMarks(name));
			}
		}
		return(out);
	}

	/**
	 * saves the parameters of the station correction in a file in the home directory
	 */
	private void save() {
		logMessage("saving values");
		String user = System.getProperty("user.name");
		String home = System.getProperty("user.home");
		String dsn = home + "/" + FILE_SAVED_VALUES;
		logMessage("file: " + getStringInQuotationMarks(dsn));
		Properties p = getPropertiesFromGui();
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(dsn);
			// The header comment written into the properties file names the current user.
			p.store(fos, "user: " + user);
			// savedValues is replaced only after a successful store. The valueStart* fields are
			// not touched, so reset still returns to the values found at startup, not to the
			// values just saved.
			savedValues = p;
			showMsg(getText(KEY_valuesSaved));
		}
		catch(FileNotFoundException fnfe) {
			String msg = getText(KEY_exceptionfileNotFound) + getStringInQuotationMarks(dsn);
			logMessage(msg);
			showError(msg);
			return;
		}
		catch(IOException ioe) {
			String msg = getText(KEY_exceptionWhenSaving);
			logMessage(msg);
			showError(msg);
			return;
		}
		logMessage("saved values");
	}

	
	/**
	 * updates the parameters in the server
	 */
	private void update() {
		// The page's JavaScript is called only after the server has accepted the new values. On
		// failure the button stays red.
		if(setDisplayCorrection())
			callJavaScript();
	}
	
	/**
	 * sends a Http request to the server 
	 * to transmit the modified station correction parameters to the image servlet
	 * @result true if ok
	 */
	private boolean setDisplayCorrection() {
		try {
			// send Http Request	
			String sessionIdValue = getParameter(INPUT_PARAM_SESSION_ID);
			logMessage("sessionIdValue: " + (sessionIdValue == null ? "missing" : "set"));
			// The ";jsessionid=" path parameter must come before the "?" query string so the
			// request stays in the caller's session.
			URL url = new URL(getCodeBase() + SERVLET + ";jsessionid=" + sessionIdValue + getQueryString());
			URLConnection conn = url.openConnection();
			// The request is sent only when the response is read. Any connection or HTTP failure
			// arrives here as an IOException and is handled below.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = br.readLine();
			br.close();
			String msg = getText(KEY_servletReturned) + "\n" + getStringInQuotationMarks(line);
			logMessage(msg);
			// Only the first line of the response counts. An empty response gives null and is
			// treated as failure, as is any line not starting with "ok". The line is then shown in
			// the error box.
			if(line != null && line.startsWith("ok")) {
				return(true);
			}
			showError(msg);
		}
		catch(MalformedURLException mfe) {
			logMessage(mfe.toString());
			showError(getText(KEY_exceptionAccessingServlet_1) + mfe.toString());
		}
		catch(IOException ioe) {
			logMessage(ioe.toString());
			showError(getText(KEY_exceptionAccessingServlet_2) + ioe.toString());
		}
		return(false);
	}
	
	/**
	 * returns the properties for the saved values taken from the sliders
	 * @result properties with the modified values
	 */
	private Properties getPropertiesFromGui() {
		// These keys must stay equal to the names getStartValue reads, or saved values are ignored
		// at the next start.
		Properties p = new Properties();
		p.setProperty("wt", String.valueOf(sldWhiteTemperature.getValue()));
		p.setProperty("wg", String.valueOf(sldWhiteGreen.getValue()));
		p.setProperty("rh", String.valueOf(sldRedHue.getValue()));
		p.setProperty("rs", String.valueOf(sldRedSaturation.getValue()));
		p.setProperty("gh", String.valueOf(sldGreenHue.getValue()));
		p.setProperty("gs", String.valueOf(sldGreenSaturation.getValue()));
		p.setProperty("bh", String.valueOf(sldBlueHue.getValue()));
		p.setProperty("bs", String.valueOf(sldBlueSaturation.getValue()));
		return(p);
	}

	/**
	 * gets the query string for the station correction
	 * @result query string like '?wt=-39&wg=-39&rh=0&rs=0&gh=0&gs=0&bh=9&bs=0'
	 */
	private String getQueryString() {
		// The parameter names match the applet parameter names and the saved property keys. For
		// example, sliders at -39, -39, 0, 0, 0, 0, 9, 0 give
		// "?wt=-39&wg=-39&rh=0&rs=0&gh=0&gs=0&bh=9&bs=0".
		StringBuffer sb = new StringBuffer();
		sb.append(CHAR_QUESTION);
		sb.append("wt").append("=");
		sb.append(sldWhiteTemperature.getValue()).append(CHAR_AND);
		sb.append("wg").append("=");
		sb.append(sldWhiteGreen.getValue()).append(CHAR_AND);
		sb.append("rh").append("=");
		sb.append(sldRedHue.getValue()).append(CHAR_AND);
		sb.append("rs").append("=");
		sb.append(sldRedSaturation.getValue()).append(CHAR_AND);
		sb.append("gh").append("=");
		sb.append(sldGreenHue.getValue()).append(CHAR_AND);
		sb.append("gs").append("=");
		sb.append(sldGreenSaturation.getValue()).append(CHAR_AND);
		sb.append("bh").append("=");
		sb.append(sldBlueHue.getValue()).append(CHAR_AND);
		sb.append("bs").append("=");
		sb.append(sldBlueSaturation.getValue());
		String out = sb.toString();
		logMessage("query string: " + getStringInQuotationMarks(out));
		return(out);
	}
	
	/**
	 * calls the JavaScript method which reloads the image
	 */
	private void callJavaScript() {
		// The arguments follow the same order as the query string: wt, wg, rh, rs, gh, gs, bh, bs.
		String js = JAVASCRIPT_METHOD_NAME + "(" + getJavaScriptParameters() + ")";
		logMessage("java script call: " + getStringInQuotationMarks(js));
		JSObject win = JSObject.getWindow(this);
		win.eval(js);
		// The original color is restored only after eval returns. If the JavaScript call throws,
		// the button stays red.
		btnUpdate.setBackground(btnUpdateColor);
	}
	
	/**
	 * gets the parameters for the java script method
	 * @result list of parameters without the parentheses
	 */
	private String getJavaScriptParameters() {
		StringBuffer sb = new StringBuffer();
		sb.append(sldWhiteTemperature.getValue()).append(CHAR_COMMA);
		sb.append(sldWhiteGreen.getValue()).append(CHAR_COMMA);
		sb.append(sldRedHue.getValue()).append(CHAR_COMMA);
		sb.append(sldRedSaturation.getValue()).append(CHAR_COMMA);
		sb.append(sldGreenHue.getValue()).append(CHAR_COMMA);
		sb.append(sldGreenSaturation.getValue()).append(CHAR_COMMA);
		sb.append(sldBlueHue.getValue()).append(CHAR_COMMA);
		sb.append(sldBlueSaturation.getValue());
		return(sb.toString());
	}
	
	/**
	 * returns all sliders to the start values
	 */
	private void reset() {
		sldWhiteTemperature.setValue(valueStartWhiteTemperature);
		sldWhiteGreen.setValue(valueStartWhiteGreen);
		sldRedHue.setValue(valueStartRedHue);
		sldRedSaturation.setValue(valueStartRedSaturation);
		sldGreenHue.setValue(valueStartGreenHue);
		sldGreenSaturation.setValue(valueStartGreenSaturation);
		sldBlueHue.setValue(valueStartBlueHue);
		sldBlueSaturation.setValue(valueStartBlueSaturation);
	}

	/**
	 * @param slider the slider to configure
	 * @param text the text field belonging to the slider
	 * @param min the lowest allowed value
	 * @param max the highest allowed value
	 * @param start the initial value shown in the text field
	 */
	private void configureGuiFields(JSlider slider, final JTextField text, final int min, final int max, int start) {
		// The listener uses btnUpdate, which is assigned only after all slider rows are built. It
		// is added after the slider is constructed, so construction fires nothing. It first fires
		// on a later change, such as typing or reset, by which time btnUpdate is set. A red update
		// button means the slider values differ from what was last sent.
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				text.setText(String.valueOf(slider.getValue()));
				btnUpdate.setBackground(COLOR_RED);
			}
		});
		text.setHorizontalAlignment(JTextField.RIGHT);
		text.setText(String.valueOf(start));
		text.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				String typed = text.getText();
				try {
					int i = Integer.parseInt(typed);
					// Out-of-range numbers are clamped and written back into the field. For
					// example, typing 25 for a hue gives 20.
					if(i < min) {
						i = min;
						text.setText(String.valueOf(i));
					}
					else if(i > max) {
						i = max;
						text.setText(String.valueOf(i));
					}
					slider.setValue(i);
				}
				catch(NumberFormatException nfe) {
					// Text that is not a number and not a partial entry ("" or "-") is replaced by
					// the slider's current value, undoing the keystroke.
					if(typed.equals("") || typed.equals("-")) {
						// Set the slider first, then put the typed text back. If the slider moves
						// to 0, its change listener writes "0" into the field. Writing the text
						// afterwards keeps an empty field or a lone "-" so the user can go on
						// typing a negative number.
						slider.setValue(0);
						text.setText(typed);
					}
					else {
						// restore slider's value in text field
						text.setText(String.valueOf(slider.getValue()));
					}
				}
			}
		});
	}

	/**
	 * @param key the resource key
	 * @result the resource for the given key from the texts
	 */
	private String getText(String key) {
		// A missing key yields an empty string, so the GUI is still built with a blank caption
		// instead of failing.
		String out = "";
		try {
			out = texts.getString(key);
		}
		catch(MissingResourceException mre) {
			logMessage("MissingResourceException for key " + getStringInQuotationMarks(key));
		}
		return(out);
	}
	
	/**
	 * @param in the string to display in quotation marks
	 * @result the string in quotation marks
	 */
	private String getStringInQuotationMarks(String in) {
		// Java string concatenation turns a null argument into 'null', so logging a missing
		// parameter does not throw.
		return(CHAR_QUOTATION_MARK+ in + CHAR_QUOTATION_MARK);
	}
	
	/**
	 * shows the given text on a message box 
	 * @param msg the text
	 */
	private void showMsg(String msg) {
		JOptionPane.showMessageDialog(null, msg, getText(KEY_info), JOptionPane.INFORMATION_MESSAGE);
	}
		
	/**
	 * shows the given text on an error box 
	 * @param msg the text
	 */
	private void showError(String msg) {
		JOptionPane.showMessageDialog(null, msg, getText(KEY_error), JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * logs the given string
	 * @param msg the string to log
	 */
	private void logMessage(String msg) {
		System.out.println(CLASS_NAME + ": " + msg);
	}
}
