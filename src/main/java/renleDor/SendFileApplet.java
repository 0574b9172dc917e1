/*
 * Finds a color profile file on the client machine, shows where it came from, and uploads it to a
 * servlet next to the applet's code base. init reads the page parameters and asks getDsn for an
 * OS-specific location. On Windows that is the fixed color directory; on Mac it is the first
 * output line of a helper program, which is downloaded into a library directory if it is missing.
 * If nothing is found, the lastProfile parameter is used. Two buttons then let the user pick a
 * file and send it. On Mac with automatic set, sendFile runs during init and no buttons are built.
 * fileSelected, labelInfo and the buttons are shared by init, actionPerformed and sendFile.
 */
package renleDor;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class SendFileApplet extends JApplet implements ActionListener {

	private static final long serialVersionUID = -7177178730406753025L;
	/**
	 * Only read by addItem and assigned nowhere else, so the per-message dialogs stay off unless
	 * this initializer is changed.
	 */
	private boolean debug = false;
    private boolean automatic = false;
    /**
     * Holds only the servlet path until init prefixes the code base and appends the session id.
     */
    private String servletReceivingFile = "uploadicc";
    private String sessionIdValue = "";
    private String lastProfile = null;
    private File fileSelected;
    private Container container;
    private JPanel panelLabel;
    private JPanel panelBuffer;
    private JPanel panelButtons;
    /**
     * Five status rows, top to bottom: how the profile was found, how it was chosen or
     * transmission state, the path in red, selection or transmission result, and the closing
     * notice.
     */
    private JLabel[] labelInfo;
    private JButton buttonSelect;
    private JButton buttonSend;
    private JFileChooser fileChooser;
    /**
     * Filled only by initializeRegistryAccess, with the single HKEY_LOCAL_MACHINE entry.
     */
    private Hashtable topLevelKeys;
    private Messages messages=null;
    private String x;
    private String y;
    private String width;
    private String height;
    
    @Override
    public void init() {
        addItem("initializing... ");
        setLookAndFeel();

        sessionIdValue = getParameter("sessionIdValue");

        // window position and size, passed on to the Mac profile helper program
        x = getParameter("x");
        y = getParameter("y");
        width = getParameter("width");
        height = getParameter("height");
       
        // Builds "<codebase>uploadicc;jsessionid=<id>" so the upload carries the session in the
        // URL path rather than in a cookie.
        servletReceivingFile = getCodeBase() + servletReceivingFile + ";jsessionid=" + sessionIdValue;

        lastProfile = getParameter("lastProfile");

        String auto = getParameter("automatic");
        if (  (auto!=null) && auto.equals("true"))  {
            automatic = true;
        }

        // Created before getDsn and the label setup because every visible text below is fetched
        // from it by key.
        messages = new Messages(getCodeBase().toString(), sessionIdValue);
        
        boolean profileHasBeenSentToServer;
        profileHasBeenSentToServer = false;

        String dsn = getDsn();
        File dir = null;

        // A location ending in '/' names only a directory, which is what Windows yields. It is
        // later used just to start the file chooser there, and fileSelected stays null.
        if ((dsn != null) && (dsn.length() > 0)) {
            if (dsn.charAt(dsn.length() - 1) == '/') {
                dir = new File(dsn);
            } else {
                fileSelected = new File(dsn);
                dir = new File(fileSelected.getParent());
            }
        }

        container = getContentPane();
        container.setLayout(new BorderLayout());


        labelInfo = new JLabel[5];
        for (int i = 0; i < labelInfo.length ; i++) {
            labelInfo[i] = new JLabel();
        }

        // No file came from detection, so the previously sent profile, if the page passed one,
        // becomes the candidate instead.
        if (fileSelected == null) {
            labelInfo[0].setText(messages.getMessage("CantFindICCAutomatically"));
            labelInfo[1].setText(messages.getMessage("ChooseICCManually"));
            
            // if fileSelected = null, then also look for lastProfile
            if ((lastProfile != null) && (lastProfile.length() > 0)) {
               fileSelected = new File(lastProfile);
            }
        } else {
            labelInfo[0].setText(messages.getMessage("ICCAutomaticallyFound"));
            labelInfo[1].setText(null);
        }

        if (fileSelected != null) {
            // Candidates from detection and from lastProfile alike are dropped here if they are
            // not readable regular files. Label 2 then shows "-", and stays empty when there was
            // never a candidate.
            if (!fileSelected.isFile() || !fileSelected.canRead()) {
                fileSelected = null;
            }
            if (fileSelected != null) {
                labelInfo[2].setText(fileSelected.getPath()) ;
            } else {
                labelInfo[2].setText("-") ;
            }
        }
        labelInfo[2].setForeground(Color.RED);

        if (fileSelected != null) {
           String osName = System.getProperty("os.name");
           // Only in automatic mode on Mac is the file sent straight away;
           // profileHasBeenSentToServer is set even if sendFile fails, so no buttons are offered
           // afterwards.
           if (automatic && osName.contains("Mac")) {
             labelInfo[1].setText(messages.getMessage("TransmittingProfile"));
             sendFile(fileSelected);
             profileHasBeenSentToServer = true;
           }
        }
        
        if (!profileHasBeenSentToServer) {
          labelInfo[3].setText(messages.getMessage("ProfileSelected"));
        }

        panelLabel = new JPanel();
        panelLabel.setLayout(new BoxLayout(panelLabel, BoxLayout.PAGE_AXIS));
        for (int i = 0; i < labelInfo.length ; i++) {
            panelLabel.add(labelInfo[i]);
        }
        
        container.add(panelLabel, BorderLayout.NORTH);

        panelBuffer = new JPanel();
        panelBuffer.add(new JLabel(""));
        container.add(panelBuffer, BorderLayout.CENTER);
        
        if (!profileHasBeenSentToServer) {
          // Create the application buttons
          buttonSelect = new JButton(messages.getMessage("ChooseProfile"));
          buttonSelect.addActionListener(this);
          buttonSend = new JButton(messages.getMessage("ApplyProfile"));
          buttonSend.addActionListener(this);        
          // Sending needs a file, so the button starts disabled until the chooser supplies one
          // when detection and lastProfile both failed.
          buttonSend.setEnabled(fileSelected != null);

          panelButtons = new JPanel();
          panelButtons.add(buttonSelect);
          panelButtons.add(buttonSend);
          container.add(panelButtons, BorderLayout.SOUTH);

          fileChooser = new JFileChooser();
          fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
          
          // A known file preselects itself in the chooser; otherwise the chooser opens in the
          // detected directory, such as the Windows color folder.
          if (fileSelected != null) {
              fileChooser.setSelectedFile(fileSelected);
          } else if (dir != null) {
              fileChooser.setCurrentDirectory(dir);
          }
        }
    }

    @Override
    public void start() {
        addItem("starting... ");
    }

    @Override
    public void stop() {
        addItem("stopping... ");
    }

    @Override
    public void destroy() {
        addItem("preparing for unloading...");
    }

    /**
     * Logs every step to standard output; debug additionally pops each message up as a dialog,
     * which blocks until dismissed.
     */
    private void addItem(String newWord) {
        System.out.println("sendFileApplet " + newWord);
        if (debug) {
            JOptionPane.showMessageDialog(this, newWord, "Msg", JOptionPane.ERROR_MESSAGE);
        }
        repaint();
    }

    public void actionPerformed(ActionEvent e) {
        
        // The null checks matter because the buttons are never created when init already sent the
        // profile.
        if ( (buttonSelect!=null) && (e.getSource() == buttonSelect) ) {
            addItem("button select");
            String dsn = "";
            int returnVal = fileChooser.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                // The chosen file replaces any detected one without a readability check here;
                // sendFile checks that again before uploading.
                fileSelected = fileChooser.getSelectedFile();
                dsn = fileSelected.getPath();
                addItem("Opening: " + dsn);

                labelInfo[0].setText(null);
                labelInfo[1].setText(messages.getMessage("ManualChoice"));
                labelInfo[2].setText(dsn);
                labelInfo[3].setText(messages.getMessage("ProfileSelected"));

                buttonSend.setEnabled(true);

            } else {
                addItem("Open command cancelled by user");
            }
        } else if ( (buttonSend!=null) && (e.getSource() == buttonSend) ) {
            addItem("button send");
            if (fileSelected != null) {
                labelInfo[1].setText(messages.getMessage("TransmittingProfile"));
                boolean rc = sendFile(fileSelected);
                if (rc) {
                    labelInfo[3].setText(messages.getMessage("ProfileTransmitted"));
                    // The closing notice appears only in automatic mode and only after a
                    // successful transmission.
                    if (automatic) {
                        labelInfo[4].setText(messages.getMessage("WindowWillClose"));
                    }
                }
            } else {
                // Reuses the path row to tell the user to choose a file first.
                labelInfo[2].setText(messages.getMessage("FirstChooseProfile"));
            }
        }
        repaint();
   }

    private String getDsn() {
        String dsn = "";

        String osName = System.getProperty("os.name");
        addItem("OS: " + osName);

        // Example: windir "C:\WINDOWS\" loses its trailing backslash and becomes "C:/WINDOWS",
        // giving "C:/WINDOWS/System32/spool/drivers/color/". The trailing '/' makes init treat it
        // as a directory.
        if (osName.contains("Windows")) {
            String windir = System.getenv("windir");
            if ((windir == null) || (windir.length() == 0)) {
                windir = "C:/WINDOWS";
            } else {
                if (windir.charAt(windir.length() - 1) == '\\') {
                    windir = windir.substring(0, windir.length() - 1);
                }
                windir = windir.replace('\\', '/');
            }
            dsn = windir + "/System32/spool/drivers/color/" + dsn;
        } else if (osName.contains("Mac")) {
            dsn = getDsnMac();
             if (dsn.startsWith("file://localhost")) {
                 dsn = dsn.substring(16);
             }
        } else if (osName.contains("Linux")) {
        }

        // An unreadable location is reported and turned into "", which init treats as nothing
        // found.
        if (dsn.length() > 0) {
            File fileSelected = new File(dsn);
            if  (!fileSelected.canRead()) {
                 addItem("File " + dsn + " could not be opened");
                 dsn = "";
            }
        }

        return dsn;
    }

    private String getDsnMac() {
        String dsn = "";
        String program = "SPProfileInfo-v2";

        // The helper is looked for and placed only in java.library.path entries, skipping ".", so
        // the working directory is never used.
        String path = System.getProperty("java.library.path");
        String[] paths = path.split(File.pathSeparator);
        String targetDir = null;

        // check for program SPProfileInfo-v2
        for (int i = 0; i < paths.length; i++) {
            String dirPath = paths[i];
            if (!dirPath.equals(".")) {
                if (testFileExists(dirPath + File.separatorChar + program)) {
                    // make it executable
                    try {
                        // The exec result is not waited for; an IOException from starting chmod
                        // leaves targetDir null, and the search moves on to the next directory.
                        Runtime.getRuntime().exec("chmod +x " + dirPath + File.separatorChar + program);
                        targetDir = dirPath;
                        break;
                    } catch (IOException e) {
                        addItem(e.toString() + " when making file " + dirPath + File.separatorChar + program + " executable");
                        targetDir = null;
                    }
                }
            }
        }

        // program not found?
        // download it into the first writeable library directory
        if (targetDir == null) {
            // Reached only when no library directory holds the helper; it is then fetched into the
            // first writable one, and the loop stops there.
            for (int i = 0; i < paths.length; i++) {
                String dirPath = paths[i];
                if (!dirPath.equals(".")) {
                    // if we can't write to the directory, skip
                    if (!testWriteable(dirPath)) {
                        continue;
                    }

                    // download reports its own errors and returns normally, so chmod and the later
                    // run are attempted even if the fetch failed.
                    download(program, dirPath);
                    try {
                        // make it executable
                        Runtime.getRuntime().exec("chmod +x " + dirPath + File.separatorChar + program);
                        targetDir = dirPath;
                        break;
                    } catch (IOException e) {
                        addItem(e.toString() + " when making file " + dirPath + File.separatorChar + program + " executable");
                        targetDir = null;
                    }
                }
            }
        }

        // run the program; its first output line is the profile location
        if (targetDir != null) {
            // Passes the window position and size parameters as four space-separated arguments
            // after the helper path.
            String command = targetDir + File.separatorChar + program + " " + x + " " + y + " " + width + " " + height;
            addItem("executing cmd: " + command);

            Runtime runtime = Runtime.getRuntime();
            Process process;
            try {
                process = runtime.exec(command);
                BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Only the first output line counts; an empty or missing line leaves dsn as "",
                // and the exit code from waitFor is just logged.
                String line = br.readLine();
                if ((line != null) && (!line.equals(""))) {
                    dsn = line;
                }
                addItem(dsn);
                addItem(String.valueOf(process.waitFor()));
            } catch (Exception e) {
                addItem(e.toString() + " caught while running:\n\n");
                addItem("    " + command + "\n");
            }

        }
        return dsn;
    }

    // Not called.
    private String getDsnMacOld() {

        String dsn = "";
        // The class file name is what gets searched for and downloaded; filename is the output
        // file that the class writes and that is read back afterwards.
        String classname = "GetDefaultIccMac.class";
        String filename = "GetDefaultIccMac";

        String path = System.getProperty("java.library.path");
        String[] paths = path.split(File.pathSeparator);
        String targetDir = null;

        // check for class GetDefaultIccMac.class
        for (int i = 0; i < paths.length; i++) {
            String dirPath = paths[i];
            if (!dirPath.equals(".")) {
                if (testFileExists(dirPath + File.separatorChar + classname)) {
                    targetDir = dirPath;
                    break;
                }
            }
        }

        // class not found?
        if (targetDir == null) {
            for (int i = 0; i < paths.length; i++) {
                String dirPath = paths[i];
                if (!dirPath.equals(".")) {
                    // if we can't write, skip
                    if (!testWriteable(dirPath)) {
                        continue;
                    }


                    download(classname, dirPath);
                    targetDir = dirPath;
                    break;
                }
            }
        }

        // run the class, which writes the profile location to a file, then read that file
        if (targetDir != null) {
            // Puts both the system Java directory and the target directory on the class path. The
            // output file path is the only argument.
            String command = "java -cp /System/Library/Java:" + targetDir + " GetDefaultIccMac " + targetDir + "/" + filename;
            addItem("executing cmd: " + command);

            Runtime runtime = Runtime.getRuntime();
            Process process;
            try {
                process = runtime.exec(command);
                addItem(String.valueOf(process.waitFor()));
            } catch (Exception e) {
                addItem(e.toString() + " caught while running:\n\n");
                addItem("    " + command + "\n");
            }

            try {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(targetDir + File.separatorChar + filename));
                BufferedReader br = new BufferedReader(isr);
                // Keeps the last line read while the reader reports ready, so a multi-line file
                // yields its final line.
                while (br.ready()) {
                    dsn = br.readLine();
                }
            } catch (FileNotFoundException notFound) {
                addItem(notFound.toString());
            } catch (IOException ioError) {
                addItem(ioError.toString());
            }
        }

        return dsn;
    }

    private String getDsnWindows() {
        String dsn = "";
         boolean libraryLoaded = false;
        try {
            // On failure the DLL is downloaded into the first writable library directory, "."
            // included here, and loading is tried once more.
            Runtime.getRuntime().loadLibrary("ICE_JNIRegistry");
            libraryLoaded = true;
        } catch (Throwable e) {
            addItem(" Load Library failed");
            String path = System.getProperty("java.library.path");
            String[] paths = path.split(File.pathSeparator);
            String targetDir = null;

            for (int i = 0; i < paths.length; i++) {
                String dirPath = paths[i];
                if (testWriteable(dirPath)) {
                    targetDir = dirPath;
                    break;
                }
            }
            if (targetDir != null) {
                download("ICE_JNIRegistry.dll", targetDir);
                try {
                    Runtime.getRuntime().loadLibrary("ICE_JNIRegistry");
                    addItem(" Load Library successful after download");
                    libraryLoaded = true;
                } catch (Throwable e2) {
                    addItem(" Load Library failed after download");
                }
            } else {
                addItem("java.library.path not writeable");
            }

        }

        // Registry lookup happens only after a successful load; otherwise "" is returned.
        if (libraryLoaded) {
            initializeRegistryAccess();
            RegistryKey topKey = Registry.getTopLevelKey("HKEY_LOCAL_MACHINE");
            dsn = listKeysCommand(topKey, "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\ICM\\mntr");
         }
        
        return dsn;
    }

    private boolean testWriteable(String dir) {
        try {
            // Writability is proven by creating, writing one byte to and deleting a file named
            // "test"; any exception, including a missing directory, means false.
            FileOutputStream fos = new FileOutputStream(dir + File.separatorChar + "test");
            fos.write(1);
            fos.close();
            File f = new File(dir + File.separatorChar + "test");
            f.delete();
            return true;
        } catch (java.lang.Exception e) {
            return false;
        }
    }

    private boolean testFileExists(String dsn) {
        try {
            // FileInputStream throws FileNotFoundException for a missing path, a directory or an
            // unopenable file, so all of these count as absent.
            InputStreamReader isr = new InputStreamReader(new FileInputStream(dsn));
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    private void download(String filename, String targetDir) {
        try {
            // The file is fetched from the applet's code base under the same name it gets locally.
            URL url = new URL(getCodeBase() + filename);
            addItem("CodeBase: " + getCodeBase());
            InputStream in = url.openStream();
            File outFile = new File(targetDir + File.separatorChar + filename);
            FileOutputStream out = new FileOutputStream(outFile);
            addItem("downloading from " + url + " to " + outFile.getAbsolutePath());

            // Copies in 10000-byte chunks until read returns -1, so files of any size are
            // streamed.
            byte[] buffer = new byte[10000];
            while (true) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
            }

            out.close();
            in.close();
            addItem("Download of " + filename + " sucessfull");

        } catch (MalformedURLException e) {
            // Failures are shown to the user and logged but not rethrown, so callers cannot tell
            // success from failure.
            JOptionPane.showMessageDialog(this, "Could not download " + filename + ", MalformedURLException",
                    "Error Downloading " + filename, JOptionPane.ERROR_MESSAGE);
            addItem(e.toString());
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Could not download " + filename + ", IOException",
                    "Error Downloading " + filename, JOptionPane.ERROR_MESSAGE);
            addItem(e.toString());
        }
    }

    private void initializeRegistryAccess() {
        // Initialize public static registry key references
        Registry.HKEY_LOCAL_MACHINE = new RegistryKey(0x80000002, "HKEY_LOCAL_MACHINE");

        // Build Hash table of top level keys
        topLevelKeys = new Hashtable<String, RegistryKey>(1);
        topLevelKeys.put("HKEY_LOCAL_MACHINE", Registry.HKEY_LOCAL_MACHINE);
    }

    /**
     * Log the subkey and value names of a key and look for the default monitor profile.
     *
     * @param topKey top level key of registry to access
     * @param keyName name of key that contains the values and sub-key names
     * @return name of the value marked as default, or "" if none was found
     */
    private String listKeysCommand(RegistryKey topKey, String keyName) {
        RegistryKey subKey;
        String dsn = "";
        // open registry key with query access
        subKey = openSubKeyVerbose(topKey, keyName, 1);
        if (subKey == null) {
            return dsn;
        }

        // list subkeys with enumeration of keys
        try {
            // Subkey names are only logged; the profile lookup uses the values below.
            Enumeration en = subKey.keyElements();
            int keyIdx = 0;
            String keyStr;
            while (en.hasMoreElements()) {
                keyStr = (String) en.nextElement();
                addItem("Subkey[" + keyIdx + "] = '" + keyStr + "'");
                keyIdx++;
            }
            en = subKey.valueElements();
            int valueIdx = 0;
            while (en.hasMoreElements()) {
                String name = (String) en.nextElement();
                addItem("Value Name[" + valueIdx + "] = '" + name + "'");

                RegistryValue rv = subKey.getValue(name);
                // Only the first byte of each value's data is compared. Empty data skips the loop
                // and leaves dsn as "".
                byte[] data = rv.getByteData();

                // Test for default monitor type
                for (int i = 0; i < data.length; i++) {
                    if (i != 0) {
                        continue;
                    }
                    // Example: values "A" with first byte 0 and "B" with first byte 2 return "B";
                    // the search stops at the first value whose first byte is 2.
                    if (data[i] == 2) {
                        dsn = name;
                    }
                    break;
                }
                if (!dsn.equals(""))  {
                   addItem("Default monitor found: " + dsn);
                   break;
                }
                
                valueIdx ++;
            }
        } catch (RegistryException ex) {
            addItem("ERROR getting key enumerator, " + ex.getMessage());
        }
        
        return dsn;
    }

    /**
     * Attempt to open the sub-key with the requested name and report each step
     * of the process.
     *
     * @param topKey top level key of registry to access
     * @param keyName local name of sub-key to open
     * @param access access mode to open the sub-key with
     * @return reference to sub-key or null if open was not successful
     */
    private RegistryKey openSubKeyVerbose(RegistryKey topKey, String keyName, int access) {
        RegistryKey subKey = null;
        try {
            // Every failure is turned into a logged message and a null result, which
            // listKeysCommand treats as nothing found.
            subKey = topKey.openSubKey(keyName, access);
        } catch (NoSuchKeyException ex) {
            subKey = null;
            addItem("Key '" + keyName + "' does not exist.");
        } catch (RegistryException ex) {
            subKey = null;
            addItem("ERROR registry error=" + ex.getErrorCode() + ", " + ex.getMessage());
        }
        return subKey;
    }

    private boolean sendFile(File f) {
        boolean rc;
        rc = false;
        
        // Stored with forward slashes, e.g. "C:\x\p.icc" becomes "C:/x/p.icc", and sent along so
        // the page can pass it back later as the lastProfile parameter.
        lastProfile = f.getPath().replace('\\', '/');

        // log the target without the session id
        addItem("Sending file to " + servletReceivingFile.split(";")[0]);
        try {
            // Rechecked here because a file picked in the chooser or found earlier may have become
            // unreadable since.
            if (f.isFile() && f.canRead()) {

                ClientHttpRequest req = new ClientHttpRequest(servletReceivingFile);
                req.setParameter("profile", f);
                req.setParameter("lastProfile",lastProfile);

                // The response body is drained and ignored; success is decided only by post and
                // the reads not throwing.
                InputStream is = req.post();

                    // read and discard the server's response
                    BufferedReader input = new BufferedReader( new InputStreamReader (is));
                    String str;
                    while ( null != (str = input.readLine()) ) {
                    }
                    input.close();

                rc = true;
                addItem("File successfully sent");
                
                // After one successful upload both buttons are disabled, so the same page cannot
                // send a second profile.
                if (buttonSelect!=null) {
                    buttonSelect.setEnabled(false);
                }
                if (buttonSend!=null){
                   buttonSend.setEnabled(false); 
                }
                
            } else {
                // Thrown so an unreadable file shares the error reporting of the catch below.
                throw new IOException("Can not read the File '" + f.getPath()+"'.");
            }
 
        } catch (IOException e) {
            addItem(e.toString());
            // Reports failure in the status row and leaves rc false, which keeps the success and
            // closing messages from appearing.
            labelInfo[1].setText(messages.getMessage("TransmissionError"));
        }

        return rc;

    }

    /**
     * Called at the start of init, before any component is created, so all widgets use the
     * cross-platform look. Every failure is only logged and the default look stays.
     */
    private void setLookAndFeel() {
        String msg = "exception when setting the default Look & Feel: ";
        try {
            UIManager.setLookAndFeel(
                    UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch(ClassNotFoundException classNotFound) {
            addItem(msg + classNotFound.toString());
        }
        catch(InstantiationException instantiationError) {
            addItem(msg + instantiationError.toString());
        }
        catch(IllegalAccessException accessError) {
            addItem(msg + accessError.toString());
        }
        catch(UnsupportedLookAndFeelException unsupported) {
            addItem(msg + unsupported.toString());
        }
   }

       
}
