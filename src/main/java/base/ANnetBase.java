/*
 * Static network helpers that find the local host name, turn a host name into an IP string, and
 * test whether a name resolves, a host answers or a TCP port accepts a connection. Lookup and
 * connect failures become plain return values (false or UNDEF_IPNUM) instead of exceptions. The
 * two dump methods only write what they find through ANlogger.debug, so their output shows up only
 * while that logger's common debug flag and logging are both on.
 */
package base;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Contains some network utilities...<br><br>
 */
public class ANnetBase  {
    //======================================> members

    private static final String sectionN = "ANnetBase";

    /**
     * getIP returns this in place of an address when the name can't be resolved, so callers
     * compare against it instead of catching.
     */
    public static final String UNDEF_IPNUM = "???";

    //======================================> methods

    private static void  debug(String msg) {
        // The class-name prefix lets these lines be told apart from other users of the shared
        // debug channel.
        ANlogger.debug(sectionN + ": " + msg);
    }


    /**
     * Runs the external hostname command and reads only the first line of its output; any failure
     * while starting the process or reading from it leaves the result null.
     */
    private static String getHostName() {
        String hostname_m = null;
        if (hostname_m == null || hostname_m.length() == 0) {
            try {
                String command = "hostname";
                Runtime rt = Runtime.getRuntime();
                Process jq = rt.exec(command);
                BufferedReader in = new BufferedReader(new InputStreamReader(jq.getInputStream()));
                hostname_m = in.readLine();
                in.close();
            }
            catch (Exception e) {
            }
        }
        return hostname_m;
    }

    /**
     * Tries three sources in order: the HOST environment variable if it is set and non-empty, then
     * InetAddress.getLocalHost().getHostName(), and only if that throws, the hostname command,
     * which can itself return null.
     */
    public static String getLocalHost() {
        try {
            debug("getLocalHost, trying to get host from $HOST EnvVar...");
            String host = System.getenv("HOST");
            if (host!= null && !host.equals("") ) {
                debug("  ...Okay, host="+host);
                return host;
            } else debug("  ...$HOST isn't defined!");
        }
        catch (Exception e) {
        }

        try {
            // If getLocalHost throws here, this log line is skipped and control goes straight to
            // the command fallback in the catch.
            debug("getLocalHost, trying to get host from Host/IPnr="+java.net.InetAddress.getLocalHost().toString());
            return java.net.InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e) {
            debug("getLocalHost, getting host with 'hostname' command...");
            return getHostName();
        }
    }


    /**
     * Returns the text form of the first address the resolver gives; any lookup failure yields
     * UNDEF_IPNUM.
     */
    public static String getIP(String host) {
        try {
            InetAddress ia2 = InetAddress.getByName(host);
            return "" + ia2.getHostAddress();
        }
        catch (Exception e) {
            return UNDEF_IPNUM;
        }
    }

    public static boolean resolveName(String hostname) {
        // A null name throws NullPointerException here, outside the try; only an empty name is
        // mapped to false.
        if (hostname.equals("")) return false;

        try {
            InetAddress.getByName(hostname);
            return true;
        } // name is resolvable...
        catch (Exception e) {
            return false;
        }
    }

    public static boolean checkHost(String hostname) {
        if (hostname.equals("")) return false;

        try {
            InetAddress ia = InetAddress.getByName(hostname);
            // isReachable waits up to 2000 ms and may need special privileges to send ICMP, so
            // false can also mean the probe was blocked.
            return ia.isReachable(2000);
        } // host is reachable...
        catch (Exception e) {
            return false;
        }
    }

    public static boolean checkService(String servername, int port) {
        if (servername.equals("")) return false;

        try {
            InetSocketAddress isa = new
            InetSocketAddress(servername, port);
            // An unresolved name is rejected up front, so no connect attempt is made.
            if (isa.isUnresolved()) return false;
            Socket s = new Socket();
            try {
                // The connect timeout is 2000 ms; finally closes the socket whether connect
                // succeeds or throws, and only a completed connect reaches return true.
                s.connect(isa, 2000);
            }
            finally {
                s.close();
            }
            return true;
        } // exists it?
        catch (Exception e) {
            return false;
        }
    }

    public static void dumpNetworkInfos(String host) {
        debug("--- dumpNetworkInfos: -----------------");
        debug("    Local Host = "+getLocalHost());
        try {
           if (checkHost(host)) {
                InetAddress ia2 = InetAddress.getByName(host);
                debug("    getHostName= "+ia2.getHostName());
                debug("    IP         = "+ia2.getHostAddress());
            }
            else debug("    "+host+" nicht bekannt oder nicht erreichbar");

            // Probes the fixed port 5620 on the given host and logs only whether it accepts a
            // connection.
            if (checkService(host,5620)) debug("    "+host+"= service OK");
            else debug("    "+host+"= service NOT OK!!");

        }
        catch (Exception e) {
            debug("    *** exception ***");
        }
        debug("---------------------------------------");
    }

     /**
      * If the socket is not connected, getInetAddress gives null, and the resulting exception is
      * caught and logged as a single line.
      */
     public static void dumpSocketParameter(Socket socket) {
        debug("######dumpSocketParameter...");
        try {
            InetAddress inet = socket.getInetAddress();
            debug("  InetAddress: getCanonicalHostName()="+inet.getCanonicalHostName());
            debug("  InetAddress: getHostAddress()="+inet.getHostAddress());
            debug("  InetAddress: getHostName()="+inet.getHostName());
            InetAddress loca = socket.getLocalAddress();
            debug("  LocaleAddress: getCanonicalHostName()="+loca.getCanonicalHostName());
            debug("  LocaleAddress: getHostAddress()="+loca.getHostAddress());
            debug("  LocaleAddress: getHostName()="+loca.getHostName());
            debug("###### ...done [dumpSocketParameter]");
        }
        catch (Exception e) {
            debug("    *** exception ***");
        }
    }

}
