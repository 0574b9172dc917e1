/*
 * Runs a Swing applet that prepares and launches an external display program in one of two modes,
 * validation or calibration, and then uploads the reports the program leaves behind. init checks
 * the OS and the required files, fills the patches, configuration and monitor lists, and builds
 * one of two views. The radio buttons rebuild the other view over the same content pane. On Start,
 * a handler rewrites XML job files through readDocument and saveDocument, runs the program and
 * waits for it, stores the choices as browser cookies through JavaScript, and posts new report
 * files to a servlet under the code base. The combo boxes and the four lists are shared state that
 * the handlers read by index.
 */
package lansaRex;

import basiccolor.BasICColorException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import netscape.javascript.JSObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import renleDor.ClientHttpRequest;

/**
 * Applet for basiccolor.
 *
 */
public class LansaRex extends JApplet {
	/**
	 * When true, the monitor list and the launch use the test commands instead of the real ones,
	 * and checkMac skips its OS check.
	 */
	private boolean isLinuxTest = false;
	/**
	 * Outside test mode, this chooses between launching through the system open command (true) and
	 * running the program binary directly from its directory (false).
	 */
	private boolean useOpenCmd = true;

	private static final String CHAR_DOT = ".";
	private static final String CHAR_MINUS = "-";
	private static final String CHAR_UNDERSCORE = "_";
	private static final String CLASS_NAME = "LansaRex";
	private static final String CMD_MONITOR_LIST = "./PPDisplayInfo";
	private static final String CMD_MONITOR_LIST_LINUX_TEST = "ssh user@testhost.example PPDisplayInfo";
	private static final String CMD_BASICCOLOR_DISPLAY = "./basICColor display 5";
	private static final String CMD_BASICCOLOR_DISPLAY_LINUX_TEST = "xeyes";
	private static final String CMD_OPEN = "./open";
	private static final String CMD_OPEN_PARAM_1 = "-W";
	private static final String CMD_OPEN_PARAM_2 = "-b";
	private static final String CMD_OPEN_PARAM_3 = "com.artcom-basiccolor.display 5";
	private static final String CMD_OPEN_PARAM_4 = "--args";
	private static final String COOKIE_BASICCOLOR_MONITOR = "bc_mon";
	private static final String COOKIE_BASICCOLOR_TIMESTAMP = "bc_ts";
	private static final String COOKIE_BASICCOLOR_CALIBRATION_CONFIG = "bc_c_con";
	private static final String COOKIE_BASICCOLOR_VALIDATION_PATCHES = "bc_v_pat";
	private static final String COOKIE_BASICCOLOR_VALIDATION_PROFILE = "bc_v_pro";
	private static final String DATE_FORMAT_COOKIE = "yyyy.MM.dd HH:mm:ss";
	private static final String DATE_FORMAT_REPORTS = "yyyy-MM-dd_HH:mm";
	private static final String DIR_APPLICATIONS_ARTCOM = "/Applications/ArtCom/";
	private static final String DIR_DISPLAY_5 = "/Applications/ArtCom/basICColor display 5/basICColor display 5.app/Contents/MacOS/";
	private static final String DIR_OPEN = "/usr/bin/";
	private static final String DIR_PATCHES = "/Applications/ArtCom/basICColor catch 4/Targetdefinitions/ArtCom/";
	private static final String DIR_REPORTS_VALIDATION = "/Users/Shared/ArtCom/basICColor_catch/Jobs/Softproofcontrol/ArtCom/";
	/**
	 * Profiles are copied here. The c4j job file lives in DIR_REPORTS_VALIDATION, the parent of
	 * this directory, and setValue_referenceFile writes the profile reference as Resources/<name>.
	 */
	private static final String DIR_RESOURCES = DIR_REPORTS_VALIDATION + "Resources/";
	private static final String DIR_USER_SETTINGS = "/Documents/ArtCom basICColor display 5/UserSettings/";
	private static final String DIR_USERS = "/Users/";
	private static final String FILE_ARTCOM_C4J = "/Users/Shared/ArtCom/basICColor_catch/Jobs/Softproofcontrol/ArtCom/ArtCom.c4j";
	private static final String FILE_ARTCOM_DCJ_CALIBRATION = "/Users/Shared/ArtCom/basICColor_catch/Jobs/Softproofcontrol/ColorSpaceApproval/ArtComCalib.dcj";
	private static final String FILE_ARTCOM_DCJ_VALIDATION = "/Users/Shared/ArtCom/basICColor_catch/Jobs/Softproofcontrol/ColorSpaceApproval/ArtCom.dcj";
	private static final String FILE_CALIB_CONFIG_ISO = "/Users/Shared/ArtCom/basICColor_display/Calcheck/ISO3664_12646_CalProfVal_neutral.dcj";
	private static final String FILE_CALIB_CONFIG_SOLBEVIO = "/Applications/ArtCom/basICColor display 5/basICColor display 5.app/Contents/Resources/dcj/solbevio.dcj";
	private static final String FILE_CALIB_QCSETTINGS = "/Applications/ArtCom/java/de/artcomgmbh/basiccolor/qcsettings.dcj";
	private static final String FILE_CALIB_REPORT = "/Users/Shared/ArtCom/basICColor_display/Status/ArtCom_basICColor_display_status.xml";
	/**
	 * deleteFilesOlderThan spares this file, comparing case-insensitively, although it purges
	 * other .txt files.
	 */
	private static final String FILE_CHART_MEASURE_DATA = "ChartMeasureData.txt";
	private static final String FILE_PREFIX_ARTCOM = "artcom";
	/**
	 * The report scan and the purge of old files both skip status files ending in this text.
	 */
	private static final String FILE_STATUS_XML = "-status.xml";
	private static final String FILE_EXT_DCJ = "dcj";
	private static final String FILE_EXT_ICC = "icc";
	private static final String FILE_EXT_MMD = "mmd";
	private static final String FILE_EXT_PDF = "pdf";
	private static final String FILE_EXT_TXT = "txt";
	private static final String ICON_EMPTY = "icons/empty.gif";
	private static final String ICON_OK = "icons/okaytiny.gif";
	private static final String ICON_OPEN_FILE = "icons/open18.gif";
	private static final String INPUT_PARAM_IS_CALIBRATION = "iscalibration";
	private static final String LBL_CMYK_PATCHES = "CMYK-Patches:";
	private static final String LBL_CONFIGURATIONS = "Configurations:";
	private static final String LBL_FUNCT_VALIDATION = "Validation";
	private static final String LBL_FUNCT_CALIBRATION = "Calibration";
	private static final String LBL_MONITOR = "Monitor:";
	private static final String LBL_OK = "Start";
	private static final String LBL_PROFILE = "Profile:";
	private static final String LBL_SOLBEVIO_STANDARD = "Solbevio Standard";
	private static final String LBL_SPACE = " ";
	private static final String MONITOR_1_LABEL = "Hauptmonitor";
	private static final String MONITOR_ICC = "ICC-Profile: ";
	private static final String MONITOR_ID = "ID: ";
	private static final String OS_MAC = "mac";
	private static final String OS_NAME = "os.name";
	/**
	 * This marker is searched in the patches file's target definition and in the displayRGB_12642
	 * text. In the latter, everything after its last occurrence is rewritten.
	 */
	private static final String PATCHES_NUMBER_OF_SETS = "NUMBER_OF_SETS";
	private static final String REPORT_CURRENT_NUMBER_DEFAULT = "0";
	private static final String REPORT_HOST_DEFAULT = "unknown";
	private static final String REPORT_STANDARD_VALIDATION = "s";
	private static final String REPORT_TYPE_CALIBRATION = "c";
	private static final String REPORT_TYPE_VALIDATION = "v";
	private static final String SERVLET = "basiccolorservlet";
	private static final String SERVLET_REPORTS = "basiccolorreportsservlet";
	private static final String USER_NAME = "user.name";
	private static final String XML_ELEMENT_BASICSETTINGS = "basicsettings";
	private static final String XML_ELEMENT_COMPARE_PARAMETERS = "compare-parameters";
	private static final String XML_ELEMENT_DISPLAY_RGB_12642 = "displayRGB_12642";
	private static final String XML_ELEMENT_MONITOR_NUMBER = "monitorNumber";
	private static final String XML_ELEMENT_QCSETTINGS = "qcsettings";
	private static final String XML_ELEMENT_REFERENCE_FILE = "referencefile";
	private static final String XML_ELEMENT_SCJ1 = "scj1";
	private static final String XML_ELEMENT_TARGET_DESCRIPTION = "targetdescription";
	private static final String XML_ELEMENT_TARGET_NAME = "targetname";
	private static final String XML_VALUE_RESOURCES = "Resources/";

	private static final int COLUMN_1_WIDTH = 100;

	private static final int COLUMN_2_WIDTH = 500;

	private static final long serialVersionUID = -1547707220414360293L;

	/**
	 * Full paths of the calibration configuration files, index-aligned with
	 * calibConfigsFilesDisplay. The combo shows the display names, and the selected index picks
	 * the path from this list.
	 */
	private List<String> calibConfigsFiles = new ArrayList<String>();

	/**
	 * Names shown in cmbConfigs, one for each entry of calibConfigsFiles at the same index.
	 */
	private List<String> calibConfigsFilesDisplay = new ArrayList<String>();

	/**
	 * ICC profile paths reported by the monitor-list command, in its output order. Index i belongs
	 * to combo entry i and to monitor number i + 1.
	 */
	private List<String> monitorsProfiles = new ArrayList<String>();

	/**
	 * Names, not paths, of the XML patches files, kept sorted. DIR_PATCHES is prepended wherever
	 * one of these files is opened.
	 */
	private List<String> patchesFiles = new ArrayList<String>();

	/**
	 * Each view build replaces these combos. cmbConfigs exists only after a calibration view has
	 * been built, and cmbPatches only after a validation view.
	 */
	private JComboBox cmbConfigs;
	private JComboBox cmbMonitors;
	private JComboBox cmbPatches;

	/**
	 * Holds the selected CMYK profile path in the validation view. The calibration view creates a
	 * blank one only to fill its grid cell.
	 */
	private JLabel txtProfile;

	/**
	 * Drains the launched process's error output. It is kept as a field so that stop can destroy
	 * it.
	 */
	private StreamGobbler errorStreamThread;

	/**
	 * Drains the launched process's standard output. It is kept as a field so that stop can
	 * destroy it.
	 */
	private StreamGobbler inputStreamThread;

	@Override
	public void init() {
		logMessage("initializing... ");
		try {
			// Runs first, so a non-Mac system fails before any file or command is touched.
			checkMac();
			// Each step throws on failure, so the first missing file, empty list or command error
			// aborts the rest, and the catch below shows that message instead of a view.
			initEnvironment();

			// The presence of the iscalibration parameter, whatever its value, selects the
			// calibration view. Its absence selects the validation view.
			String param = getParameter(INPUT_PARAM_IS_CALIBRATION);
			if (param != null) {
				createGUI_Calibration();
			} else {
				createGUI_Validation();
			}
		} catch (BasICColorException e) {
			logException(e.getMessage(), e);
			// The label is added to the content pane without clearing it first, which works
			// because no view has been built yet.
			createGUI_Error(e.getMessage());
		}
	}

	@Override
	public void start() {
		logMessage("starting... ");
	}

	@Override
	public void stop() {
		logMessage("stoping... ");
		// Only the output-draining threads are torn down here; the launched process itself is not
		// referenced by this method.
		if (inputStreamThread != null) {
			inputStreamThread.destroy();
			inputStreamThread = null;
		}
		if (errorStreamThread != null) {
			errorStreamThread.destroy();
			errorStreamThread = null;
		}
	}

	@Override
	public void destroy() {
		logMessage("destroying... ");
	}

	private void initEnvironment() throws BasICColorException {
		logMessage("initializing environment");
		checkFiles();
		retrievePatchesFiles();
		retrieveCalibConfigsFiles();
		retrieveMonitorsList();
	}

	/**
	 * Verifies the two job files, the Resources directory, the calibration job file and the
	 * qcsettings template, stopping at the first failure.
	 */
	private void checkFiles() throws BasICColorException {
		logMessage("checking files");

		String msg_file = "file ";
		String msg_dir = "directory ";
		String msg_not_create = " cannot be created";
		String msg_not_exist = " does not exist";
		String msg_not_read = " cannot be read";
		String msg_not_write = " cannot be written";

		File f = new File(FILE_ARTCOM_C4J);
		if (!f.exists()) {
			throw new BasICColorException(msg_file
					+ getStringInQuotationMarks(FILE_ARTCOM_C4J)
					+ msg_not_exist);
		}
		// Write access is needed because the validation Start rewrites this file in place through
		// saveDocument.
		if (!f.canWrite()) {
			throw new BasICColorException(msg_file
					+ getStringInQuotationMarks(FILE_ARTCOM_C4J)
					+ msg_not_write);
		}

		f = new File(FILE_ARTCOM_DCJ_VALIDATION);
		if (!f.exists()) {
			throw new BasICColorException(msg_file
					+ getStringInQuotationMarks(FILE_ARTCOM_DCJ_VALIDATION)
					+ msg_not_exist);
		}
		if (!f.canWrite()) {
			throw new BasICColorException(msg_file
					+ getStringInQuotationMarks(FILE_ARTCOM_DCJ_VALIDATION)
					+ msg_not_write);
		}

		f = new File(DIR_RESOURCES);
		if (!f.exists()) {
			throw new BasICColorException(msg_dir
					+ getStringInQuotationMarks(DIR_RESOURCES) + msg_not_exist);
		}
		if (!f.canWrite()) {
			throw new BasICColorException(msg_dir
					+ getStringInQuotationMarks(DIR_RESOURCES) + msg_not_write);
		}

		// This is the only file that is created when absent, as an empty file.
		// updateFileDCJ_Calibration overwrites it wholly with a document read from the chosen
		// configuration before it is used.
		f = new File(FILE_ARTCOM_DCJ_CALIBRATION);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				throw new BasICColorException(msg_file
						+ getStringInQuotationMarks(FILE_ARTCOM_DCJ_CALIBRATION)
						+ msg_not_create, e);
			}
		}
		if (!f.canWrite()) {
			throw new BasICColorException(msg_file
					+ getStringInQuotationMarks(FILE_ARTCOM_DCJ_CALIBRATION)
					+ msg_not_write);
		}

		f = new File(FILE_CALIB_QCSETTINGS);
		if (!f.exists()) {
			throw new BasICColorException(msg_file
					+ getStringInQuotationMarks(FILE_CALIB_QCSETTINGS)
					+ msg_not_exist);
		}
		if (!f.canRead()) {
			throw new BasICColorException(msg_file
					+ getStringInQuotationMarks(FILE_CALIB_QCSETTINGS)
					+ msg_not_read);
		}

	}

	/**
	 * Collects one ICC profile path per monitor from lines of the form 'ID: ... ICC-Profile:
	 * <path>' and ignores all other lines. The text after the marker is kept with '\ ' turned back
	 * into spaces. Example: 'ID: 1 ICC-Profile: /p/My\ Display.icc' adds '/p/My Display.icc'.
	 */
	private void retrieveMonitorsList() throws BasICColorException {
		logMessage("retrieving monitors list");
		monitorsProfiles.clear();

		String command = isLinuxTest ? CMD_MONITOR_LIST_LINUX_TEST : CMD_MONITOR_LIST;
		logMessage("command to be executed: "
				+ getStringInQuotationMarks(command));
		Runtime runtime = Runtime.getRuntime();

		BufferedReader br;
		try {
			// exec with a single string splits the command on whitespace. Only standard output is
			// read and the process is never waited on, so the list ends when that stream closes.
			Process process = runtime.exec(command, null, new File(
					DIR_APPLICATIONS_ARTCOM));
			br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line = br.readLine();
			while (line != null) {
				if (line.startsWith(MONITOR_ID)) {
					int i = line.indexOf(MONITOR_ICC);
					String s = line.substring(i + MONITOR_ICC.length());
					monitorsProfiles.add(unescapeSpaces(s));
				}
				line = br.readLine();
			}
		} catch (IOException e) {
			throw new BasICColorException(
					"error when retrieving monitors list", e);
		}

		logMessage("retrieved " + monitorsProfiles.size() + " monitors");

		// An empty list is an error because both views label combo entry 0 directly.
		if (monitorsProfiles.isEmpty()) {
			throw new BasICColorException("program 'PPDisplayInfo' returns no monitors");
		}
	}

	private String unescapeSpaces(String in) {
		// Example: 'a\ b.icc' becomes 'a b.icc'. A backslash that is not followed by a space
		// stays.
		return in.replace("\\ ", " ");
	}

	/**
	 * Calls a page-level JavaScript function setCookie through the browser bridge with the key and
	 * value in single quotes. The views read the values back through getParameter under the same
	 * names.
	 */
	private void saveCookie(String key, String value) {
		String js = "setCookie(" + getStringInQuotationMarks(key) + ","
				+ getStringInQuotationMarks(value) + ")";
		logMessage("javascript: " + getStringInQuotationMarks(js));
		JSObject win = JSObject.getWindow(this);
		win.eval(js);
		logMessage("saved cookie " + key + "=" + value);
	}

	/**
	 * Stores the 0-based monitor index as shown in the combo, the patches file name, the profile
	 * path and a timestamp. It is called only after the launch returned without throwing.
	 */
	private void saveCookiesValidation() {
		// monitor
		saveCookie(COOKIE_BASICCOLOR_MONITOR, String.valueOf(cmbMonitors
				.getSelectedIndex()));
		// patches
		saveCookie(COOKIE_BASICCOLOR_VALIDATION_PATCHES,
				(String) cmbPatches.getSelectedItem());
		// profile
		saveCookie(COOKIE_BASICCOLOR_VALIDATION_PROFILE, txtProfile.getText());
		// timestamp
		String timestamp = new SimpleDateFormat(DATE_FORMAT_COOKIE)
				.format(new Date());
		saveCookie(COOKIE_BASICCOLOR_TIMESTAMP, timestamp);
	}

	/**
	 * Stores the configuration's display name, not its path, because createGUI_Calibration matches
	 * the stored value against the cmbConfigs items.
	 */
	private void saveCookiesCalibration() {
		// monitor
		saveCookie(COOKIE_BASICCOLOR_MONITOR, String.valueOf(cmbMonitors
				.getSelectedIndex()));
		// configuration
		saveCookie(COOKIE_BASICCOLOR_CALIBRATION_CONFIG,
				(String) cmbConfigs.getSelectedItem());
		// timestamp
		String timestamp = new SimpleDateFormat(DATE_FORMAT_COOKIE)
				.format(new Date());
		saveCookie(COOKIE_BASICCOLOR_TIMESTAMP, timestamp);
	}

	/**
	 * Fills patchesFiles with the names of regular files whose lower-cased name ends in 'xml',
	 * then sorts them. Each failed check throws with its own message.
	 */
	private void retrievePatchesFiles() throws BasICColorException {
		logMessage("retrieving patches files from "
				+ getStringInQuotationMarks(DIR_PATCHES));
		String startMessage = "Patches directory ";
		patchesFiles.clear();
		File f = new File(DIR_PATCHES);
		if (!f.exists()) {
			throw new BasICColorException(startMessage
					+ getStringInQuotationMarks(DIR_PATCHES) + " does not exist");
		}
		if (!f.canRead()) {
			throw new BasICColorException(startMessage
					+ getStringInQuotationMarks(DIR_PATCHES) + " cannot be read");
		}
		if (!f.isDirectory()) {
			throw new BasICColorException(startMessage
					+ getStringInQuotationMarks(DIR_PATCHES) + " is not a directory");
		}
		// listFiles returns null on an I/O error, and that case is treated like an empty
		// directory.
		File[] files = f.listFiles();
		if (files == null || files.length == 0) {
			throw new BasICColorException(startMessage
					+ getStringInQuotationMarks(DIR_PATCHES) + " is empty");
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				String name = files[i].getName();
				if (name.toLowerCase().endsWith("xml")) {
					patchesFiles.add(name);
				}
			}
		}
		logMessage("retrieved " + patchesFiles.size() + " patches files");
		if (patchesFiles.isEmpty()) {
			throw new BasICColorException(startMessage
					+ getStringInQuotationMarks(DIR_PATCHES) + " contains no xml files");
		}
		// Sorting uses String order, so upper-case names come before lower-case ones.
		Collections.sort(patchesFiles);
	}

	/**
	 * Builds the two index-aligned lists in a fixed order: the ISO configuration, then the
	 * standard configuration under a fixed label, then the user's .dcj files in sorted order.
	 * Unreadable entries are skipped, and only an empty result is an error.
	 */
	private void retrieveCalibConfigsFiles() throws BasICColorException {
		logMessage("retrieving calibration config files");
		calibConfigsFiles.clear();
		calibConfigsFilesDisplay.clear();

		// 1. FILE_CALIB_CONFIG_ISO
		File f = new File(FILE_CALIB_CONFIG_ISO);
		if (f.exists() && f.canRead()) {
			calibConfigsFiles.add(FILE_CALIB_CONFIG_ISO);
			calibConfigsFilesDisplay.add(getDisplayName(f));
		}
		// 2. FILE_CALIB_CONFIG_SOLBEVIO
		f = new File(FILE_CALIB_CONFIG_SOLBEVIO);
		if (f.exists() && f.canRead()) {
			calibConfigsFiles.add(FILE_CALIB_CONFIG_SOLBEVIO);
			calibConfigsFilesDisplay.add(LBL_SOLBEVIO_STANDARD);
		}
		// 3. files in UserSettings
		String dir = DIR_USERS + getUserName() + DIR_USER_SETTINGS;
		f = new File(dir);
		if (f.exists() && f.isDirectory() && f.canRead()) {
			// Filter matching is case-sensitive, so files ending in '.DCJ' are not listed.
			String files[] = f.list(new OnlyExt(FILE_EXT_DCJ));
			if (files.length > 0) {
				Arrays.sort(files);
			}
			for (int i = 0; i < files.length; i++) {
				String file = dir + files[i];
				f = new File(file);
				if (f.exists() && f.canRead()) {
					calibConfigsFiles.add(file);
					calibConfigsFilesDisplay.add(getDisplayName(f));
				}
			}
		}

		logMessage("retrieved " + calibConfigsFiles.size()
				+ " configuration files for calibration");
		if (calibConfigsFiles.isEmpty()) {
			throw new BasICColorException(
					"no configuration files found for calibration");
		}
	}

	/**
	 * A FilenameFilter that accepts names ending in '.' plus the given extension. For example,
	 * OnlyExt("dcj") accepts 'a.dcj' but not 'adcj' or 'a.DCJ'.
	 */
	public class OnlyExt implements FilenameFilter {
		String ext;

		public OnlyExt(String ext) {
			this.ext = CHAR_DOT + ext;
		}

		@Override
		public boolean accept(File dir, String name) {
			return name.endsWith(ext);
		}
	}

	/**
	 * Strips the extension from .dcj names. 'ISO.dcj' has length 7, so substring(0, 7 - 3 - 1)
	 * gives 'ISO'. Other names come back unchanged.
	 */
	private String getDisplayName(File f) {
		String name = f.getName();
		if (name.endsWith(FILE_EXT_DCJ)) {
			name = name
					.substring(0, name.length() - FILE_EXT_DCJ.length() - 1);
		}
		return name;
	}

	private void createGUI_Error(String msg) {
		logMessage("creating GUI error");
		logMessage("error: " + msg);
		Container container = getContentPane();
		container.setBackground(Color.WHITE);
		JLabel lblMessage = new JLabel(msg);
		container.add(lblMessage);
		logMessage("created GUI error");
	}

	/**
	 * Rebuilds the content pane as a 5-by-3 grid of fifteen cells, filled row by row with blank
	 * labels as padding. The rows are: mode buttons, monitor, patches, profile with its file
	 * button, and the Start button. Removing all components first lets the radio listeners swap
	 * views on the same pane.
	 */
	private void createGUI_Validation() {
		logMessage("creating GUI validation");

		Container container = getContentPane();
		container.removeAll();
		container.setBackground(Color.WHITE);

		GridLayout2 layout = new GridLayout2(5, 3);
		layout.setVgap(5);
		layout.setHgap(10);
		container.setLayout(layout);
		container.add(new JLabel(LBL_SPACE));

		JPanel funct = new JPanel(new GridLayout(1, 2));
		funct.setBackground(Color.WHITE);
		JRadioButton validation = new JRadioButton(LBL_FUNCT_VALIDATION);
		validation.setBackground(Color.WHITE);
		// The initial selection is set before the listener is attached and before the buttons join
		// the group, so building the view fires no rebuild.
		validation.setSelected(true);
		// An item listener also fires on deselection. Choosing Calibration deselects this button
		// through the group, and that event builds the calibration view, so the Calibration button
		// needs no listener of its own.
		validation.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				createGUI_Calibration();
			}
		});
		JRadioButton calibration = new JRadioButton(LBL_FUNCT_CALIBRATION);
		calibration.setBackground(Color.WHITE);
		calibration.setSelected(false);
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(validation);
		radioGroup.add(calibration);
		funct.add(validation);
		funct.add(calibration);

		container.add(funct);
		container.add(new JLabel(LBL_SPACE));

		JLabel lblMonitor = new JLabel(LBL_MONITOR);

		// Entry 0 is labelled as the main monitor and entry i as i + 1, so with three monitors the
		// combo shows the main label, '2' and '3'. The selected index is also the index into
		// monitorsProfiles.
		String[] strMonitors = new String[monitorsProfiles.size()];
		strMonitors[0] = MONITOR_1_LABEL;
		for (int i = 1; i < monitorsProfiles.size(); i++) {
			strMonitors[i] = String.valueOf(i + 1);
		}
		cmbMonitors = new JComboBox<Object>(strMonitors);
		cmbMonitors.setBackground(Color.WHITE);
		// The stored index is applied only if it parses and lies in 0..itemCount-1. Otherwise the
		// first entry stays selected.
		String monCookie = getParameter(COOKIE_BASICCOLOR_MONITOR);
		if (monCookie != null) {
			try {
				int mon = Integer.parseInt(monCookie);
				if (mon >= 0 && mon < cmbMonitors.getItemCount()) {
					cmbMonitors.setSelectedIndex(mon);
				}
			} catch (NumberFormatException e) {
				logMessage("Monitor cookie has an invalid value: "
						+ getStringInQuotationMarks(monCookie));
			}
		}

		container.add(lblMonitor);
		container.add(cmbMonitors);
		container.add(new JLabel(LBL_SPACE));

		JLabel lblPatches = new JLabel(LBL_CMYK_PATCHES);
		lblPatches.setPreferredSize(new Dimension(COLUMN_1_WIDTH,
				(int) lblPatches.getPreferredSize().getHeight()));
		cmbPatches = new JComboBox<Object>(patchesFiles.toArray());
		cmbPatches.setBackground(Color.WHITE);
		String patchesCookie = getParameter(COOKIE_BASICCOLOR_VALIDATION_PATCHES);
		if (patchesCookie != null) {
			// A non-editable JComboBox ignores an item that is not in its list, so a stale file
			// name leaves the first patches file selected.
			cmbPatches.setSelectedItem(patchesCookie);
		}

		container.add(lblPatches);
		container.add(cmbPatches);
		container.add(new JLabel(LBL_SPACE));

		JLabel lblProfile = new JLabel(LBL_PROFILE);
		txtProfile = new JLabel(LBL_SPACE);
		txtProfile.setPreferredSize(new Dimension(COLUMN_2_WIDTH, (int) txtProfile.getPreferredSize().getHeight()));
		String profileCookie = getParameter(COOKIE_BASICCOLOR_VALIDATION_PROFILE);
		if (profileCookie != null) {
			// The stored profile is shown only if that file is still readable. Otherwise the label
			// keeps its single space and validateProfile refuses to start.
			File f = new File(profileCookie);
			if (f.exists() && f.canRead()) {
				txtProfile.setText(profileCookie);
			}
		}

		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Shows directories, so the user can navigate, and files whose lower-cased name ends in
		// 'icc'. The default all-files filter stays available beside it.
		chooser.addChoosableFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String filename = file.getName();
				return filename.toLowerCase().endsWith(FILE_EXT_ICC)
						|| file.isDirectory();
			}

			@Override
			public String getDescription() {
				return FILE_EXT_ICC;
			}
		});

		ImageIcon icon1 = createImageIcon(ICON_OPEN_FILE);
		JButton btnFile = new JButton(icon1);
		// When the icon resource exists, the button is sized to the icon plus a small margin.
		// Otherwise it keeps its default size.
		if (icon1 != null) {
			btnFile.setPreferredSize(new Dimension(
					icon1.getIconWidth() + 2, icon1.getIconHeight() + 4));
		}
		btnFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int returnVal = chooser.showOpenDialog(container);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File f = chooser.getSelectedFile();
					try {
						// The canonical path is stored. copyProfileToResources compares this text
						// with DIR_RESOURCES plus the file name to skip copying a profile that is
						// already in place.
						txtProfile.setText(f.getCanonicalPath());
					} catch (IOException e1) {
						logException("error when getting the canonical path of the selected file", e1);
					}
				}
			}
		});

		container.add(lblProfile);
		container.add(txtProfile);
		container.add(btnFile);
		container.add(new JLabel(LBL_SPACE));

		JPanel panel = new JPanel(new GridLayout(1, 4));
		panel.setBackground(Color.WHITE);
		panel.add(new JLabel(LBL_SPACE));
		panel.add(new JLabel(LBL_SPACE));
		panel.add(new JLabel(LBL_SPACE));
		ImageIcon icon2 = createImageIcon(ICON_OK);
		JButton btnOk = new JButton(icon2);
		btnOk.setText(LBL_OK);
		btnOk.setMaximumSize(new Dimension(20, (int) btnFile
				.getPreferredSize().getHeight()));
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs the whole validation on the Swing event thread: check the profile, rewrite
				// the job files, run the program and wait, store cookies, then wait and upload
				// reports. Any step that throws stops the remaining steps and shows an error
				// dialog, with the cause's message appended on a new line when there is one.
				logMessage("*** clicked ok start validation");
				try {
					validateProfile();
					configureBasICColorDisplay_Validation();
					// ts is the launch time when the program exited with status 0, and 0
					// otherwise. A value of 0 makes sendReportsValidation skip the upload.
					long ts = startBasICColorDisplay(FILE_ARTCOM_DCJ_VALIDATION);
					saveCookiesValidation();
					sendReportsValidation(ts);
				} catch (BasICColorException e1) {
					String msg = e1.getMessage();
					if (e1.getCause() != null) {
						msg += '\n' + e1.getCause().getMessage();
					}
					logException(msg, e1);
					showError(msg);
				} catch (Exception e2) {
					String msg = "unexpected error" + '\n' + e2.getMessage();
					logException(msg, e2);
					showError(msg);
				}
				logMessage("*** clicked ok end validation");
			}

			// Rejects a blank label text, as the view starts with a single space, and any path
			// that is missing or unreadable.
			private void validateProfile() throws BasICColorException {
				String profile = txtProfile.getText();
				logMessage("profile " + getStringInQuotationMarks(profile));
				if (profile == null || profile.trim().equals("")) {
					throw new BasICColorException(
							"one icc profile must be selected");
				}
				File f = new File(profile);
				if (!f.exists()) {
					throw new BasICColorException("profile "
							+ getStringInQuotationMarks(profile)
							+ " does not exist");
				}
				if (!f.canRead()) {
					throw new BasICColorException("profile "
							+ getStringInQuotationMarks(profile)
							+ " cannot be read");
				}
			}
		});

		panel.add(btnOk);

		container.add(panel);
		container.add(new JLabel(LBL_SPACE));

		getRootPane().setContentPane(container);
		logMessage("created GUI validation");
	}

	/**
	 * Waits 10 s, then uploads in mode '1' every matching validation report modified after the
	 * launch time ts. Nothing is sent when ts is 0 or when no report is newer.
	 */
	private void sendReportsValidation(long ts) throws BasICColorException {
		if (ts == 0 ) {
			return;
		}
		sleep(10000);
		logMessage("sending validation reports");
		List<File> files = retrieveReportsValidation(ts);
		if (files.size() > 0) {
			sendReportsToServer(files, "1");
		}
		logMessage("sent validation reports");
	}

	/**
	 * Same as the validation upload, but with a 5 s pause, a single status file and mode '0'.
	 */
	private void sendReportCalibration(long ts) throws BasICColorException {
		if (ts == 0 ) {
			return;
		}
		sleep(5000);
		logMessage("sending calibration report");
		List<File> files = retrieveReportCalibration(ts);
		if (files.size() > 0) {
			sendReportsToServer(files, "0");
		}
		logMessage("sent calibration report");
	}

	/**
	 * An interrupt ends the pause early and is not rethrown.
	 */
	private void sleep(long ms) {
		logMessage("sleeping");
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
		logMessage("waked up briskly");
	}

	/**
	 * Posts a multipart request to the reports servlet under the applet's code base. It carries
	 * mode, user, host and the 1-based monitor number, plus one file part per report keyed by
	 * extension. The server reply must start with 'ok'; any other reply is thrown with its text.
	 */
	private void sendReportsToServer(List<File> files, String mode) throws BasICColorException {
		logMessage("sending reports to server");
		StringBuffer sb = new StringBuffer();
		try {
			ClientHttpRequest req = new ClientHttpRequest(getCodeBase()
					+ SERVLET_REPORTS);
			req.setParameter("mode", mode);
			req.setParameter("user", getUserName());
			req.setParameter("host",getHostName());
			req.setParameter("monitor", String.valueOf(cmbMonitors
					.getSelectedIndex() + 1));

			for (int i = 0; i < files.size(); i++) {
				File f = (File) files.get(i);
				if (!f.exists()) {
					throw new BasICColorException("file " + getStringInQuotationMarks(f.getCanonicalPath()) + " does not exist");
				}
				// Names ending in html, pdf, txt or xml get a key. Other files keep the empty key
				// and are not attached. A one-file list is treated as the calibration report, both
				// for the XML key and for the renamed filename.
				String key = "";
				String dsn = f.getName().toLowerCase();
				if (dsn.endsWith("html")) {
					key = "fileHtml";
				}
				if (dsn.endsWith("pdf")) {
					key = "filePdf";
				}
				if (dsn.endsWith("txt")) {
					key = "fileTxt";
				}
				if (dsn.endsWith("xml")) {
					key = files.size() == 1 ? "fileXmlCal" : "fileXmlVal";
				}
				String filename = files.size() == 1 ? getFilenameCalibration(f) : getFilenameValidation(f);
				if (!key.equals("")) {
					req.setParameter(key, filename, new FileInputStream(f));
				}
			}
			InputStream is = req.post();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while (null != ((line = br.readLine()))) {
				sb.append(line + "\n");
			}
			br.close();
		} catch (IOException e) {
			throw new BasICColorException(
					"error when sending reports to server", e);
		}

		// Drops the final newline added by the read loop. An empty reply stays empty and fails the
		// 'ok' test.
		String out = sb.toString();
		if (out.length() > 0) {
			out = out.substring(0, out.length() - 1);
		}
		if (!out.startsWith("ok")) {
			throw new BasICColorException("error when sending reports to server"
					+ ": \n" + out);
		}
		logMessage("sent reports to server");
	}

	/**
	 * Gets the filename for the calibration report, built from report type,
	 * the "#field2#" placeholder, host name, monitor number, last modified
	 * timestamp of the file, serial number and standard, separated by
	 * underscores and followed by the file suffix.
	 */
	private String getFilenameCalibration(File in) {
		// Example: monitor index 1 and a .xml status file give
		// 'c_#field2#_<host>_2_<yyyy-MM-dd_HH:mm>_0_s.xml', where the time is the file's
		// last-modified time.
		String calibration = REPORT_TYPE_CALIBRATION;
		String host = getHostName();
		String monitor = String.valueOf(cmbMonitors
				.getSelectedIndex() + 1);
		Date modif = new Date(in.lastModified());
		String timestamp = new SimpleDateFormat(DATE_FORMAT_REPORTS).format(modif);
		String number = REPORT_CURRENT_NUMBER_DEFAULT;
		String standard = REPORT_STANDARD_VALIDATION;
		String sufix = getSuffixFromFileName(in.getName());

		StringBuffer sb = new StringBuffer();
		sb.append(calibration).append(CHAR_UNDERSCORE);
		sb.append("#field2#").append(CHAR_UNDERSCORE);
		sb.append(host).append(CHAR_UNDERSCORE);
		sb.append(monitor).append(CHAR_UNDERSCORE);
		sb.append(timestamp).append(CHAR_UNDERSCORE);
		sb.append(number).append(CHAR_UNDERSCORE);
		sb.append(standard).append(sufix);

		return sb.toString();
	}

	/**
	 * Gets the filename for a validation report, built like the calibration
	 * filename, but with type "v" and the serial number taken from the
	 * report's file name.
	 */
	private String getFilenameValidation(File in) {
		// The number field comes from the report's own name, so 'report-7.pdf' yields
		// '..._7_s.pdf' and a name without '-' yields '0'.
		String calibration = REPORT_TYPE_VALIDATION;
		String host = getHostName();
		String monitor = String.valueOf(cmbMonitors
				.getSelectedIndex() + 1);
		Date modif = new Date(in.lastModified());
		String timestamp = new SimpleDateFormat(DATE_FORMAT_REPORTS).format(modif);
		String number = getCurrentNumberFromFileName(in.getName());
		String standard = REPORT_STANDARD_VALIDATION;
		String suffix = getSuffixFromFileName(in.getName());

		StringBuffer sb = new StringBuffer();
		sb.append(calibration).append(CHAR_UNDERSCORE);
		sb.append("#field2#").append(CHAR_UNDERSCORE);
		sb.append(host).append(CHAR_UNDERSCORE);
		sb.append(monitor).append(CHAR_UNDERSCORE);
		sb.append(timestamp).append(CHAR_UNDERSCORE);
		sb.append(number).append(CHAR_UNDERSCORE);
		sb.append(standard).append(suffix);

		return sb.toString();
	}

	/**
	 * Matches on the name's ending without a dot, checking the same endings as the upload keys.
	 * Unknown endings give an empty suffix.
	 */
	private String getSuffixFromFileName(String in) {
		if (in.endsWith("html")) {
			return ".html";
		}
		if (in.endsWith("pdf")) {
			return ".pdf";
		}
		if (in.endsWith("txt")) {
			return ".txt";
		}
		if (in.endsWith("xml")) {
			return ".xml";
		}
		return "";
	}

	/**
	 * Takes the text between the first '-' and the first '.'. In 'report-12.pdf' the '-' is at 6
	 * and the '.' at 9, giving '12'. A missing separator, a '.' before the '-', or nothing between
	 * them keeps the default '0'.
	 */
	private String getCurrentNumberFromFileName(String in) {
		String number = REPORT_CURRENT_NUMBER_DEFAULT;
		int i1 = in.indexOf(CHAR_MINUS);
		int i2 = in.indexOf(CHAR_DOT);
		if (i1 != -1 && i2 != -1 && i1 + 1 < i2) {
			number = in.substring(i1 + 1, i2);
		}
		return number;
	}

	/**
	 * Falls back to 'unknown' when the local host name cannot be resolved.
	 */
	private String getHostName() {
		String host = REPORT_HOST_DEFAULT;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
		}
		return host;
	}

	private String getUserName() {
		return System.getProperty(USER_NAME);
	}

	/**
	 * Returns the single status file only if it is a readable regular file modified strictly after
	 * ts.
	 */
	private List<File> retrieveReportCalibration(long ts) {
		logMessage("retrieving calibration report");
		List<File> list = new ArrayList<File>();

		File file = new File(FILE_CALIB_REPORT);
		if (file.exists() && file.isFile() && file.canRead()) {
			if (file.lastModified() > ts) {
				list.add(file);
			}
		}

		logMessage("retrieved " + list.size() + " calibration report");
		return list;
	}

	/**
	 * Collects readable files in the reports directory whose lower-cased name starts with the
	 * fixed prefix and ends in html, pdf, txt or xml, excluding status XML files. Only files
	 * modified strictly after ts are kept, and a missing directory gives an empty list.
	 */
	private List<File> retrieveReportsValidation(long ts) {
		logMessage("retrieving validation reports");
		List<File> list = new ArrayList<File>();

		File dir = new File(DIR_REPORTS_VALIDATION);
		if (dir.exists() && dir.isDirectory() && dir.canRead()) {
			File files[] = dir.listFiles(new java.io.FileFilter() {
				@Override
				public boolean accept(File dsn) {
					if (dsn.isFile() && dsn.canRead()) {
						String name = dsn.getName().toLowerCase();
						if (name.endsWith(FILE_STATUS_XML)) {
							return false;
						}
						if (name.startsWith(FILE_PREFIX_ARTCOM)
								&& (name.endsWith("html") || name.endsWith("pdf")
										|| name.endsWith("txt") || name.endsWith("xml"))) {
							return true;
						}
					}
					return false;
				}
			});
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.lastModified() > ts) {
						list.add(file);
					}
				}
			}
		}

		logMessage("retrieved " + list.size() + " validation reports");
		return list;
	}

	/**
	 * Builds the calibration view in the same 5-by-3 grid, with a configurations combo in place of
	 * the patches row and no profile chooser.
	 */
	private void createGUI_Calibration() {
		logMessage("creating GUI calibration");

		Container container = getContentPane();
		container.removeAll();
		container.setBackground(Color.WHITE);

		GridLayout2 layout = new GridLayout2(5, 3);
		layout.setVgap(5);
		layout.setHgap(10);
		container.setLayout(layout);
		container.add(new JLabel(LBL_SPACE));

		JPanel funct = new JPanel(new GridLayout(1, 2));
		funct.setBackground(Color.WHITE);
		JRadioButton validation = new JRadioButton(LBL_FUNCT_VALIDATION);
		validation.setBackground(Color.WHITE);
		validation.setSelected(false);
		// Fires when Validation changes state, which here happens when the user selects it, and
		// swaps in the validation view. The setSelected calls around it run before the buttons are
		// grouped, so building this view fires nothing.
		validation.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				createGUI_Validation();
			}
		});
		JRadioButton calibration = new JRadioButton(LBL_FUNCT_CALIBRATION);
		calibration.setBackground(Color.WHITE);
		calibration.setSelected(true);
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(validation);
		radioGroup.add(calibration);
		funct.add(validation);
		funct.add(calibration);

		container.add(funct);
		container.add(new JLabel(LBL_SPACE));

		JLabel lblMonitor = new JLabel(LBL_MONITOR);

		String[] strMonitors = new String[monitorsProfiles.size()];
		strMonitors[0] = MONITOR_1_LABEL;
		for (int i = 1; i < monitorsProfiles.size(); i++) {
			strMonitors[i] = String.valueOf(i + 1);
		}
		cmbMonitors = new JComboBox<Object>(strMonitors);
		cmbMonitors.setBackground(Color.WHITE);
		String monStr = getParameter(COOKIE_BASICCOLOR_MONITOR);
		if (monStr != null) {
			try {
				int mon = Integer.parseInt(monStr);
				if (mon >= 0 && mon < cmbMonitors.getItemCount()) {
					cmbMonitors.setSelectedIndex(mon);
				}
			} catch (NumberFormatException e) {
				logMessage("Monitor cookie has an invalid value: " + getStringInQuotationMarks(monStr));
			}
		}

		container.add(lblMonitor);
		container.add(cmbMonitors);
		container.add(new JLabel(LBL_SPACE));

		JLabel lblConfigs = new JLabel(LBL_CONFIGURATIONS);
		lblConfigs.setPreferredSize(new Dimension(COLUMN_1_WIDTH, (int) lblConfigs.getPreferredSize().getHeight()));
		cmbConfigs = new JComboBox<Object>(calibConfigsFilesDisplay.toArray());
		cmbConfigs.setBackground(Color.WHITE);
		String configCookie = getParameter(COOKIE_BASICCOLOR_CALIBRATION_CONFIG);
		if (configCookie != null) {
			// Matches the stored display name. An unknown name leaves the first configuration
			// selected.
			cmbConfigs.setSelectedItem(configCookie);
		}

		container.add(lblConfigs);
		container.add(cmbConfigs);
		container.add(new JLabel(LBL_SPACE));
		// This blank label, the empty profile label and the hidden button fill the fourth row, so
		// the grid keeps the same fifteen cells as the validation view.
		container.add(new JLabel(LBL_SPACE));
		txtProfile = new JLabel(LBL_SPACE);
		txtProfile.setPreferredSize(new Dimension(COLUMN_2_WIDTH, (int) txtProfile.getPreferredSize().getHeight()));

		ImageIcon icon1 = createImageIcon(ICON_EMPTY);
		JButton btnFile = new JButton(icon1);
		if (icon1 != null) {
			btnFile.setPreferredSize(new Dimension(
					icon1.getIconWidth() + 2, icon1.getIconHeight() + 4));
		}
		btnFile.setVisible(false);

		container.add(txtProfile);
		container.add(btnFile);
		container.add(new JLabel(LBL_SPACE));

		JPanel panel = new JPanel(new GridLayout(1, 4));
		panel.setBackground(Color.WHITE);
		panel.add(new JLabel(LBL_SPACE));
		panel.add(new JLabel(LBL_SPACE));
		panel.add(new JLabel(LBL_SPACE));
		ImageIcon icon2 = createImageIcon(ICON_OK);
		JButton btnOk = new JButton(icon2);
		btnOk.setText(LBL_OK);
		btnOk.setMaximumSize(new Dimension(20, (int) btnFile
				.getPreferredSize().getHeight()));
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same flow as the validation handler, except that there is no profile check or
				// RGB request and only one status report is uploaded.
				logMessage("*** clicked ok start calibration");
				try {
					configureBasICColorDisplay_Calibration();
					// The upload cutoff is taken here, before the launch, and the launcher's
					// return value is not used, so the status report is looked for after any
					// normal return.
					long ts = System.currentTimeMillis();
					startBasICColorDisplay(FILE_ARTCOM_DCJ_CALIBRATION);
					saveCookiesCalibration();
					sendReportCalibration(ts);
				} catch (BasICColorException e1) {
					String msg = e1.getMessage();
					if (e1.getCause() != null) {
						msg += '\n' + e1.getCause().getMessage();
					}
					logException(msg, e1);
					showError(msg);
				} catch (Exception e2) {
					String msg = "unexpected error" + '\n' + e2.getMessage();
					logException(msg, e2);
					showError(msg);
				}
				logMessage("*** clicked ok end calibration");
			}
		});
		panel.add(btnOk);

		container.add(panel);
		container.add(new JLabel(LBL_SPACE));

		getRootPane().setContentPane(container);
		logMessage("created GUI calibration");
	}

	private void showError(String msg) {
		// With a null parent the dialog uses a default frame and is not tied to the applet's
		// window.
		JOptionPane.showMessageDialog(null, msg, "error",
				JOptionPane.ERROR_MESSAGE);
	}

	private void configureBasICColorDisplay_Calibration()
			throws BasICColorException {
		logMessage("configuring BasICColor Display for calibration");
		updateFileDCJ_Calibration();
		logMessage("configured BasICColor Display for calibration");
	}

	private void configureBasICColorDisplay_Validation()
			throws BasICColorException {
		logMessage("configuring BasICColor Display for validation");
		// Order matters: the profile is copied before the c4j job names it, and the RGB data is
		// fetched before the dcj job is rewritten. Each step throws before any later file is
		// touched.
		copyProfileToResources();
		String rgb = retrieveRGBValues();
		logMessage("rgb values:\n" + rgb);
		updateFileC4J();
		updateFileDCJ_Validation(rgb);
		// report files older than 1 month are deleted
		File f = new File(FILE_ARTCOM_C4J);
		// f.getParent() is DIR_REPORTS_VALIDATION without the trailing slash, the same directory
		// scanned for reports. The purge runs before the program produces new reports.
		deleteFilesOlderThan(f.getParent(), 1); // 1 month
		logMessage("configured BasICColor Display for validation");
	}

	/**
	 * Reads the chosen configuration file, which itself is left unchanged, sets the monitor
	 * number, replaces qcsettings with the template's, and writes the result over the calibration
	 * job file.
	 */
	private void updateFileDCJ_Calibration() throws BasICColorException {
		int idx = cmbConfigs.getSelectedIndex();
		String configDisplay = (String) cmbConfigs.getSelectedItem();
		// The combo index maps into the path list because both lists were filled together in
		// retrieveCalibConfigsFiles.
		String config = calibConfigsFiles.get(idx);
		logMessage("calibration with configuration "
				+ getStringInQuotationMarks(configDisplay)
				+ ", which refers to file " + getStringInQuotationMarks(config));

		Document doc = readDocument(config);

		setValue_monitorNumber_Calibration(doc);
		setValue_qcsettings(doc);

		saveDocument(doc, FILE_ARTCOM_DCJ_CALIBRATION);
	}

	private void setValue_qcsettings(Document doc) throws BasICColorException {
		// remove old qcsettings (backwards, the node list is live)
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_QCSETTINGS);
		if (nl.getLength() > 0) {
			for (int i = nl.getLength() - 1; i >= 0; i--) {
				Element item = (Element) nl.item(i);
				deleteElement(item);
			}
		}

		// create new qcsettings
		createElement_qcsettings(doc);
	}

	/**
	 * Appends the new qcsettings as the last child of the first scj1 element. A document without
	 * scj1 cannot be used.
	 */
	private void createElement_qcsettings(Document doc)
			throws BasICColorException {
		boolean success = false;
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_SCJ1);
		if (nl.getLength() > 0) {
			Node item = nl.item(0);
			item.appendChild(getNode_qcsettings(doc));
			success = true;
		}
		if (!success) {
			throw new BasICColorException("cannot create Element "
					+ getStringInQuotationMarks(XML_ELEMENT_QCSETTINGS));
		}
	}

	/**
	 * Reads the template file on every call and copies its first qcsettings into doc. importNode
	 * gives doc ownership of the copy, because a node owned by another Document cannot be appended
	 * directly.
	 */
	private Node getNode_qcsettings(Document doc) throws BasICColorException {
		Document d = readDocument(FILE_CALIB_QCSETTINGS);
		NodeList nl = d.getElementsByTagName(XML_ELEMENT_QCSETTINGS);
		Node out = null;
		if (nl.getLength() > 0) {
			Node item = nl.item(0);
			Node itemClone = item.cloneNode(true);
			out = doc.importNode(itemClone, true);
		}
		if (out == null) {
			throw new BasICColorException("cannot retrieve Element "
					+ getStringInQuotationMarks(XML_ELEMENT_QCSETTINGS));
		}
		return out;
	}

	/**
	 * Writes the 1-based monitor number as the text of the first monitorNumber element's first
	 * child. When the configuration has no such element, it creates one under basicsettings
	 * instead.
	 */
	private void setValue_monitorNumber_Calibration(Document doc)
			throws BasICColorException {
		int mon = cmbMonitors.getSelectedIndex() + 1;
		logMessage("setting " + XML_ELEMENT_MONITOR_NUMBER + " to "
				+ getStringInQuotationMarks(String.valueOf(mon)));
		boolean success = false;
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_MONITOR_NUMBER);
		if (nl.getLength() == 0) {
			createElement_monitorNumber(doc, mon);
			return;
		}
		if (nl.getLength() > 0) {
			Node item = nl.item(0);
			Node first = item.getFirstChild();
			first.setNodeValue(String.valueOf(mon));
			success = true;
		}
		if (!success) {
			throw new BasICColorException("cannot set value "
					+ getStringInQuotationMarks(XML_ELEMENT_MONITOR_NUMBER));
		}
	}

	/**
	 * Creates <monitorNumber>n</monitorNumber> as the last child of the first basicsettings
	 * element.
	 */
	private void createElement_monitorNumber(Document doc, int mon)
			throws BasICColorException {
		boolean success = false;
		NodeList nl = doc
				.getElementsByTagName(XML_ELEMENT_BASICSETTINGS);
		if (nl.getLength() > 0) {
			Node item = nl.item(0);
			Element name = doc
					.createElement(XML_ELEMENT_MONITOR_NUMBER);
			Node n = doc.createTextNode(String.valueOf(mon));
			name.appendChild(n);
			item.appendChild(name);
			success = true;
		}
		if (!success) {
			throw new BasICColorException("cannot create Element "
					+ getStringInQuotationMarks(XML_ELEMENT_MONITOR_NUMBER));
		}
	}

	/**
	 * Unlike calibration, this edits the validation job file in place, reading and writing the
	 * same path.
	 */
	private void updateFileDCJ_Validation(String rgb) throws BasICColorException {
		Document doc = readDocument(FILE_ARTCOM_DCJ_VALIDATION);

		setValue_monitorNumber_Validation(doc);
		setValue_displayRGB_12642(doc, rgb);

		saveDocument(doc, FILE_ARTCOM_DCJ_VALIDATION);
	}

	/**
	 * Keeps the text before the last NUMBER_OF_SETS and replaces the rest with a fresh data block.
	 * With 24 sets and rgb 'a\nb', the tail becomes 'NUMBER_OF_SETS 24', 'BEGIN_DATA', 'a', 'b',
	 * 'END_DATA', each on its own line.
	 */
	private void setValue_displayRGB_12642(Document doc, String rgb)
			throws BasICColorException {
		logMessage("setting " + XML_ELEMENT_DISPLAY_RGB_12642);
		boolean success = false;
		NodeList nl = doc
				.getElementsByTagName(XML_ELEMENT_DISPLAY_RGB_12642);
		if (nl.getLength() > 0) {
			Node item = nl.item(0);
			String oldValue = item.getFirstChild().getNodeValue();
			int i = oldValue.lastIndexOf(PATCHES_NUMBER_OF_SETS);

			StringBuffer sb = new StringBuffer();
			sb.append(oldValue.substring(0, i));
			sb.append(PATCHES_NUMBER_OF_SETS);
			sb.append(LBL_SPACE);
			// Parses the selected patches file again for its set count. If no marker line is
			// found, -1 is written.
			sb.append(getNumberOfSets());
			sb.append('\n');
			sb.append("BEGIN_DATA");
			sb.append('\n');
			sb.append(rgb);
			sb.append('\n');
			sb.append("END_DATA");
			sb.append('\n');

			Node first = item.getFirstChild();
			first.setNodeValue(sb.toString());
			success = true;
		}
		if (!success) {
			throw new BasICColorException("cannot set value "
					+ getStringInQuotationMarks(XML_ELEMENT_DISPLAY_RGB_12642));
		}
	}

	/**
	 * Returns the integer after NUMBER_OF_SETS on the first line that contains it, after trimming;
	 * for 'NUMBER_OF_SETS 24' that is 24. A non-numeric remainder throws, and no such line gives
	 * -1.
	 */
	private int getNumberOfSets() throws BasICColorException {
		logMessage("getting number of sets");
		String in = getTargetDefinition();

		int sets = -1;

		BufferedReader reader = new BufferedReader(new StringReader(in));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					int i = line.indexOf(PATCHES_NUMBER_OF_SETS);
					if (i != -1) {
						String s = line.substring(i
								+ PATCHES_NUMBER_OF_SETS.length());
						s = s.trim();
						sets = Integer.parseInt(s);
						logMessage(sets + " sets");
						break;
					}
				}
			}
		} catch (IOException e) {
			throw new BasICColorException(
					"error when getting the number of sets", e);
		} catch (NumberFormatException e) {
			throw new BasICColorException(
					"number of sets ist not a number", e);
		}

		return sets;
	}

	/**
	 * Deletes regular files in dir older than monthsBack calendar months that end in html, mmd,
	 * pdf, txt or xml, sparing the chart measure data file and status XML files. Subdirectories
	 * such as Resources are not entered, and a missing directory deletes nothing.
	 */
	private void deleteFilesOlderThan(String dir, int monthsBack) {
		logMessage("deleting old files from "
				+ getStringInQuotationMarks(dir));
		int c = 0;
		File directory = new File(dir);
		if (directory.exists()) {
			File[] listFiles = directory.listFiles();
			if (listFiles != null && listFiles.length > 0) {
				Calendar cal = Calendar.getInstance();
				// Month arithmetic on Calendar clamps the day, so one month back from the 31st
				// lands on the last day of the previous month rather than a fixed number of days
				// earlier.
				cal.add(Calendar.MONTH, monthsBack * -1);
				long purgeTime = cal.getTimeInMillis();
				for (int i = 0; i < listFiles.length; i++) {
					File f = listFiles[i];
					if (f.isFile() && f.lastModified() < purgeTime) {
						String name = f.getName().toLowerCase();
						if (name.endsWith("html") || name.endsWith("mmd")
								|| name.endsWith("pdf")
								|| (name.endsWith("txt") && !name
										.equals(FILE_CHART_MEASURE_DATA.toLowerCase()))
								|| (name.endsWith("xml") && !name.endsWith(FILE_STATUS_XML))) {
							try {
								f.delete();
								c++;
							} catch (Exception e) {
								logException("error when deleting old file "
										+ getStringInQuotationMarks(name), e);
							}
						}
					}
				}
			}
		}
		logMessage(c + " old files deleted from "
				+ getStringInQuotationMarks(dir));
	}

	/**
	 * Sets the patches file name, the profile reference and the target description, then writes
	 * the job back to the same path. A failure in any setter aborts before the save.
	 */
	private void updateFileC4J() throws BasICColorException {
		Document doc = readDocument(FILE_ARTCOM_C4J);

		setValue_targetName(doc);
		setValue_referenceFile(doc);
		setValue_targetDescription(doc);

		saveDocument(doc, FILE_ARTCOM_C4J);
	}

	/**
	 * Uses an identity Transformer, so the DOM is written as it is and replaces the file's
	 * previous contents.
	 */
	private void saveDocument(Document doc, String dsn)
			throws BasICColorException {
		logMessage("saving file " + getStringInQuotationMarks(dsn));
		String errMsg = "cannot save file " + getStringInQuotationMarks(dsn);
		try {
			OutputStream os = new FileOutputStream(dsn);
			StreamResult result = new StreamResult(os);
			DOMSource dom = new DOMSource(doc);
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.transform(dom, result);
			logMessage("saved file " + getStringInQuotationMarks(dsn));
		} catch (FileNotFoundException e) {
			throw new BasICColorException(errMsg, e);
		} catch (TransformerConfigurationException e) {
			throw new BasICColorException(errMsg, e);
		} catch (TransformerException e) {
			throw new BasICColorException(errMsg, e);
		}
	}

	/**
	 * Parses without DTD validation and with external entities off. The input passes through
	 * UnicodeBOMInputStream, with skipBOM called before parsing. Every parser or I/O failure is
	 * rethrown with the same 'cannot parse' message and the original exception as cause.
	 */
	private Document readDocument(String dsn) throws BasICColorException {
		logMessage("parsing file " + getStringInQuotationMarks(dsn));
		String errMsg = "cannot parse file " + getStringInQuotationMarks(dsn);
		Document doc = null;
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		documentBuilderFactory.setValidating(false);
		try {
			// external entities are not resolved
			documentBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			FileInputStream fis = new FileInputStream(
					dsn);
			UnicodeBOMInputStream ubis = new UnicodeBOMInputStream(fis);
			ubis.skipBOM();
			doc = documentBuilder.parse(ubis);
			fis.close();
		} catch (ParserConfigurationException e) {
			throw new BasICColorException(errMsg, e);
		} catch (FileNotFoundException e) {
			throw new BasICColorException(errMsg, e);
		} catch (SAXException e) {
			throw new BasICColorException(errMsg, e);
		} catch (IOException e) {
			throw new BasICColorException(errMsg, e);
		}
		if (doc != null) {
			return doc;
		}
		throw new BasICColorException(errMsg);
	}

	/**
	 * Unlike the calibration variant, a missing monitorNumber element is an error here rather than
	 * being created.
	 */
	private void setValue_monitorNumber_Validation(Document doc)
			throws BasICColorException {
		int value = cmbMonitors.getSelectedIndex() + 1;
		logMessage("setting " + XML_ELEMENT_MONITOR_NUMBER + " to "
				+ getStringInQuotationMarks(String.valueOf(value)));
		boolean success = false;
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_MONITOR_NUMBER);
		if (nl.getLength() > 0) {
			Node item = nl.item(0);
			Node first = item.getFirstChild();
			first.setNodeValue(String.valueOf(value));
			success = true;
		}
		if (!success) {
			throw new BasICColorException("cannot set value "
					+ getStringInQuotationMarks(XML_ELEMENT_MONITOR_NUMBER));
		}
	}

	/**
	 * Writes the patches file name, as listed, into the first targetname element.
	 */
	private void setValue_targetName(Document doc) throws BasICColorException {
		String value = (String) cmbPatches.getSelectedItem();
		logMessage("setting " + XML_ELEMENT_TARGET_NAME + " to "
				+ getStringInQuotationMarks(value));
		boolean success = false;
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_TARGET_NAME);
		if (nl.getLength() > 0) {
			Node item = nl.item(0);
			Node first = item.getFirstChild();
			first.setNodeValue(value);
			success = true;
		}
		if (!success) {
			throw new BasICColorException("cannot set value "
					+ getStringInQuotationMarks(XML_ELEMENT_TARGET_NAME));
		}
	}

	/**
	 * Only the first referencefile found directly under compare-parameters is changed. Its value
	 * is 'Resources/' plus the profile's file name, which is where copyProfileToResources puts the
	 * file.
	 */
	private void setValue_referenceFile(Document doc)
			throws BasICColorException {
		File f = new File(txtProfile.getText());
		String value = f.getName();
		logMessage("setting " + XML_ELEMENT_REFERENCE_FILE + " to "
				+ getStringInQuotationMarks(value));
		boolean success = false;
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_REFERENCE_FILE);
		if (nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				Node item = nl.item(i);
				Node parent = item.getParentNode();
				String name = parent.getNodeName();
				if (name.equals(XML_ELEMENT_COMPARE_PARAMETERS)) {
					Node first = item.getFirstChild();
					first.setNodeValue(XML_VALUE_RESOURCES + value);
					success = true;
					break;
				}
			}
		}
		if (!success) {
			throw new BasICColorException("cannot set value "
					+ getStringInQuotationMarks(XML_ELEMENT_COMPARE_PARAMETERS
							+ "/" + XML_ELEMENT_REFERENCE_FILE));
		}
	}

	/**
	 * Replaces the first targetdescription with a deep copy of the one in the selected patches
	 * file. The copy is appended as the root's last child, so its position moves to the end. Any
	 * failure during the swap is wrapped, including a patches file without targetdescription.
	 */
	private void setValue_targetDescription(Document doc)
			throws BasICColorException {
		logMessage("setting " + XML_ELEMENT_TARGET_DESCRIPTION);
		boolean success = false;
		NodeList nl = doc
				.getElementsByTagName(XML_ELEMENT_TARGET_DESCRIPTION);
		if (nl.getLength() > 0) {
			try {
				Element e = (Element) nl.item(0);
				deleteElement(e); // remove old target description
				// If this import fails after the delete above, the exception aborts updateFileC4J
				// before saveDocument, so the file on disk keeps its old content.
				Node td = doc.importNode(getTargetDescription(), true);
				Element root = doc.getDocumentElement();
				root.appendChild(td);
				success = true;
			} catch (Exception ex) {
				throw new BasICColorException("cannot set value "
						+ getStringInQuotationMarks(XML_ELEMENT_TARGET_DESCRIPTION), ex);
			}
		}
		if (!success) {
			throw new BasICColorException("cannot set value "
					+ getStringInQuotationMarks(XML_ELEMENT_TARGET_DESCRIPTION));
		}
	}

	/**
	 * Empties the element, then removes a following whitespace-only text sibling so repeated
	 * rewrites do not pile up blank lines, and finally detaches the element.
	 */
	private void deleteElement(Element e) {
		Node parent = e.getParentNode();
		while (e.hasChildNodes()) {
			e.removeChild(e.getFirstChild());
		}
		Node sibling = e.getNextSibling();
		if (sibling != null && sibling.getNodeType() == Node.TEXT_NODE) {
			String txtNode = sibling.getNodeValue().trim();
			if ("".equals(txtNode)) {
				parent.removeChild(sibling);
			}
		}
		parent.removeChild(e);
	}

	/**
	 * Reads the selected patches file and returns a deep clone of its first targetdescription. The
	 * caller imports the clone into the job document.
	 */
	private Node getTargetDescription() throws BasICColorException {
		Document doc = readDocument(DIR_PATCHES
				+ (String) cmbPatches.getSelectedItem());
		NodeList nl = doc.getElementsByTagName(XML_ELEMENT_TARGET_DESCRIPTION);
		Node item = nl.item(0);
		return item.cloneNode(true);
	}

	/**
	 * Returns the text of the first child of the first targetdefinition element in the selected
	 * patches file. getNumberOfSets scans this text line by line.
	 */
	private String getTargetDefinition() throws BasICColorException {
		Document doc = readDocument(DIR_PATCHES
				+ (String) cmbPatches.getSelectedItem());
		NodeList nl = doc.getElementsByTagName("targetdefinition");
		Node item = nl.item(0);
		return item.getFirstChild().getNodeValue();
	}

	/**
	 * Copies the chosen profile into DIR_RESOURCES under the same file name. The copy is skipped
	 * when the label text equals DIR_RESOURCES plus that name exactly.
	 */
	private void copyProfileToResources() throws BasICColorException {
		String in = txtProfile.getText();
		File inFile = new File(in);
		String out = DIR_RESOURCES + inFile.getName();
		if (in.equals(out)) {
			logMessage("profile selected from resources directory, does not need to be copied");
			return;
		}
		logMessage("copying " + getStringInQuotationMarks(in) + " to "
				+ getStringInQuotationMarks(DIR_RESOURCES));
		File outFile = new File(out);
		try {
			ACFileUtils.copy(inFile, outFile);
		} catch (IOException e) {
			throw new BasICColorException(
					"error when copying " + getStringInQuotationMarks(in)
							+ " to " + getStringInQuotationMarks(DIR_RESOURCES));
		}
		logMessage("copied file " + getStringInQuotationMarks(in));
	}

	/**
	 * Checks that each of three files is readable, then posts the selected monitor's ICC profile,
	 * the CMYK profile and the patches file to the RGB servlet under the code base. A successful
	 * reply is 'ok' on the first line followed by the data. For the reply 'ok\n1 2 3\n', the
	 * trailing newline is dropped and the text after 'ok' and its newline, '1 2 3', is returned.
	 */
	private String retrieveRGBValues() throws BasICColorException {
		logMessage("retrieving RGB values");
		StringBuffer sb = new StringBuffer();
		try {
			ClientHttpRequest req = new ClientHttpRequest(getCodeBase()
					+ SERVLET);
			// The monitor combo index selects the profile path that the monitor-list command
			// reported for that monitor.
			File profileMonitor = new File(
					monitorsProfiles.get(cmbMonitors.getSelectedIndex()));
			if (!profileMonitor.exists()) {
				throw new BasICColorException("monitor profile "
						+ getStringInQuotationMarks(profileMonitor
								.getCanonicalPath()) + " does not exist");
			}
			if (!profileMonitor.canRead()) {
				throw new BasICColorException("monitor profile "
						+ getStringInQuotationMarks(profileMonitor
								.getCanonicalPath()) + " cannot be read");
			}
			File profileCMYK = new File(txtProfile.getText());
			if (!profileCMYK.exists()) {
				throw new BasICColorException("print profile "
						+ getStringInQuotationMarks(profileCMYK
								.getCanonicalPath()) + " does not exist");
			}
			if (!profileCMYK.canRead()) {
				throw new BasICColorException("print profile "
						+ getStringInQuotationMarks(profileCMYK
								.getCanonicalPath()) + " cannot be read");
			}
			File patches = new File(DIR_PATCHES
					+ (String) cmbPatches.getSelectedItem());
			if (!patches.exists()) {
				throw new BasICColorException("patches file "
						+ getStringInQuotationMarks(patches.getCanonicalPath())
						+ " does not exist");
			}
			if (!patches.canRead()) {
				throw new BasICColorException("patches file "
						+ getStringInQuotationMarks(patches.getCanonicalPath())
						+ " cannot be read");
			}
			logMessage("    monitor profile: " + profileMonitor);
			logMessage("    cmyk profile: " + profileCMYK);
			logMessage("    patches file: " + patches);
			req.setParameter("ProfileMonitor", profileMonitor);
			req.setParameter("ProfileCMYK", profileCMYK);
			req.setParameter("PatchesFile", patches);
			InputStream is = req.post();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while (null != ((line = br.readLine()))) {
				sb.append(line + "\n");
			}
			br.close();
		} catch (IOException e) {
			throw new BasICColorException("error when retrieving RGB values", e);
		}
		String out = sb.toString();
		if (out.length() > 0) {
			out = out.substring(0, out.length() - 1);
		}
		if (!out.startsWith("ok")) {
			throw new BasICColorException("error when retrieving RGB values"
					+ ": \n" + out);
		}
		out = out.substring("ok".length() + 1);
		return out;
	}

	/**
	 * Launches the display program with the given job file and blocks until it exits. It returns
	 * the time taken just before the launch if the exit status is 0, and 0 otherwise. With the
	 * open command, -W makes open wait until the application quits, and the arguments after --args
	 * are passed on to the application.
	 */
	private long startBasICColorDisplay(String dcjFile) throws BasICColorException {
		logMessage("starting BasICColor Display");
		long rc = 0;

		String[] command;
		String commandPath;
		if (isLinuxTest) {
			command = new String[] { CMD_BASICCOLOR_DISPLAY_LINUX_TEST };
			commandPath = DIR_DISPLAY_5;
		} else {
			logMessage("flag 'useOpenCmd' is " + useOpenCmd);
			if (useOpenCmd) {
				// Passing an array keeps each element whole, so the identifier with a space and a
				// job path with spaces reach open unsplit.
				command = new String[] { CMD_OPEN, CMD_OPEN_PARAM_1, CMD_OPEN_PARAM_2,
						CMD_OPEN_PARAM_3, CMD_OPEN_PARAM_4, dcjFile };
				commandPath = DIR_OPEN;
			} else {
				command = new String[] { CMD_BASICCOLOR_DISPLAY, dcjFile };
				commandPath = DIR_DISPLAY_5;
			}
		}
		String trace = "";
		for (int i = 0; i < command.length; i++) {
			trace += LBL_SPACE + command[i];
		}
		logMessage("command to be executed: "
				+ getStringInQuotationMarks(trace.trim()));
		logMessage("  in the directory: "
				+ getStringInQuotationMarks(commandPath));

		Runtime runtime = Runtime.getRuntime();
		long startTime = System.currentTimeMillis();
		try {
			Process process = runtime.exec(command, null,
					new File(commandPath));
			// Both output streams are drained on separate threads so the child process cannot
			// block on a full pipe while waitFor waits.
			inputStreamThread = new StreamGobbler(process.getInputStream());
			errorStreamThread = new StreamGobbler(process.getErrorStream());
			inputStreamThread.start();
			errorStreamThread.start();
			logMessage("started BasICColor Display");
			if (process.waitFor() == 0) {
				rc = startTime;
			}
			logMessage("ended BasICColor Display");
		} catch (IOException e) {
			throw new BasICColorException(
					"error when starting BasICColor Display", e);
		} catch (InterruptedException e) {
			throw new BasICColorException(
					"error when waiting for BasICColor Display to finish", e);
		}

		return rc;
	}

	/**
	 * Accepts any os.name that contains 'mac' in any case. Test mode skips the check.
	 */
	private void checkMac() throws BasICColorException {
		if (isLinuxTest) {
			logMessage("flag 'isLinuxTest' is true");
		} else {
			String osName = System.getProperty(OS_NAME);
			logMessage("os.name: " + osName);
			if (!osName.toLowerCase().contains(OS_MAC.toLowerCase())) {
				throw new BasICColorException(
						"This functionality is only available for the Mac operating system");
			}
		}
	}

	/**
	 * Returns an ImageIcon, or null if the resource was not found.
	 */
	private ImageIcon createImageIcon(String path) {
		// The relative path is resolved against this class's package, so the icons are looked up
		// under lansaRex/icons/ on the class path.
		URL imgURL = LansaRex.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			logMessage("Couldn't find file: " + path);
			return null;
		}
	}

	/**
	 * Wraps the text in single quotes, both for log and error messages and for the cookie
	 * JavaScript; the text inside is not changed.
	 */
	private String getStringInQuotationMarks(String in) {
		return "'" + in + "'";
	}

	private void logMessage(String msg) {
		System.out.println(CLASS_NAME + ": " + msg);
	}

	/**
	 * The stack trace is printed only for exceptions that have a cause; the message itself always
	 * goes to standard output.
	 */
	private void logException(String msg, Exception e) {
		if (e.getCause() != null) {
			e.printStackTrace();
		}
		logMessage(msg);
	}

}
