package galvetra;

import dradanix.ANclient;
import dradanix.Userdata;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The station correction servlet reads correction values from the client's request
 * and applies them to the loaded monitor profile through the ANclient stored in the
 * HTTP session.<br>
 * The client receives "ok" on success, otherwise an error message.
 */
@WebServlet(name = "GalveTraServlet", urlPatterns={"/stationcorrectionservlet"})
public class GalveTraServlet extends HttpServlet {
	
	private static final long serialVersionUID = -6586670714805534689L;
	
	/** Constant: key / name of session attribute which contains the Userdata object */
	private static final String SESSION_ATTRIBUTE_USERDATA = "Userdata";
	/** Constant: 2 spaces for log output */
	private static final String TAB_TWO_SPACES = "  ";
	
	@Override
	protected void doGet (HttpServletRequest req, HttpServletResponse resp) 
	throws ServletException, IOException {
		// Set the response message's MIME type
		resp.setContentType("text/plain");
		
		// Allocate a output writer to write the response message
		PrintWriter out = resp.getWriter();
		
		Logger log = Logger.getLogger(getClass().getName());
		log.info("doGet entering");
		
		try {
			Userdata ud = getUserdata(req, log);
			checkMonitorProfileLoaded(ud, log);
			ANclient client = getANclient(ud, log);
			GalveTraValues values = readParamsFromRequest(req, log);
			setDisplayCorrection(client, values, log);
			out.print(GalveTraCommonConstants.SERVLET_RC_OK);
		} 
		catch (GalveTraException e) {
			String msg = "error: "+e.getMessage();
			if (e.getCause() != null) {
				msg = msg + ": " + e.getCause().getMessage();
			}
			log.info(msg);
			out.print(msg);
		}

		out.close();  // Close the output writer
		
		log.info("doGet exiting");
	}

	/** Return the Userdata stored in the HTTP session.
	 *
	 * @param req           Request from the client
	 * @param log           Logger
	 * @return Userdata
	 * @throws GalveTraException In case of an invalid HTTP session
	 */
	private Userdata getUserdata(HttpServletRequest req, Logger log)
	throws GalveTraException {
		log.info(TAB_TWO_SPACES+"getUserdata entering");
		
		HttpSession session = req.getSession();
		if (session == null) {
			throw new GalveTraException("invalid session: session is null");
		}
		Userdata ud = (Userdata)session.getAttribute(SESSION_ATTRIBUTE_USERDATA);
		if (ud == null) {
			throw new GalveTraException("invalid session: user data is null");
		}

		log.info(TAB_TWO_SPACES+"getUserdata exiting");
		
		return ud;
	}
	
	/** Return the ANclient from the Userdata stored in the HTTP session.
	 *
	 * @param ud            Userdata
	 * @param log           Logger
	 * @return ANclient
	 * @throws GalveTraException In case of an invalid HTTP session
	 */
	private ANclient getANclient(Userdata ud, Logger log) 
	throws GalveTraException {
		log.info(TAB_TWO_SPACES+"getANclient entering");
		
		ANclient client = ud.getANserver();
		if (client == null) {
			throw new GalveTraException("invalid session: ANclient is null");
		}
		if (!client.isConnected()) {
			throw new GalveTraException("invalid session: ANclient is not connected");
		}
		
		log.info(TAB_TWO_SPACES+"getANclient exiting");
		
		return client;
	}
	
	/** Try to read valid parameter values from the client's request.
	 * 
	 * @param req           Client's request with the parameters
	 * @param log           Logger
	 * @return GalveTraValues
	 * @throws GalveTraException In case of invalid request parameters
	 */
	private GalveTraValues readParamsFromRequest(HttpServletRequest req, Logger log) 
	throws GalveTraException {
		log.info(TAB_TWO_SPACES+"readParamsFromRequest entering");
		
		GalveTraValues values = new GalveTraValues();
		values.loadRequest(req);
		values.printValues();

		log.info(TAB_TWO_SPACES+"readParamsFromRequest exiting");
		
		return values;
	}
	
	/** Set the supplied display correction values with the ANclient object.
	 * 
	 * @param client        Connected ANclient
	 * @param values        GalveTraValues
	 * @param log           Logger
	 * @throws GalveTraException If the correction could not be set
	 */
	private void setDisplayCorrection(ANclient client, GalveTraValues values, Logger log) 
	throws GalveTraException {
		log.info(TAB_TWO_SPACES+"setDisplayCorrection entering");
		
		boolean rc = client.setDisplayCorrection(values.getWhiteTemperaturAsDouble(), 
				values.getWhiteGreenAsDouble(), values.getRedHueAsDouble(), 
				values.getRedSaturationAsDouble(), values.getGreenHueAsDouble(), 
				values.getGreenSaturationAsDouble(), values.getBlueHueAsDouble(), 
				values.getBlueSaturationAsDouble());
		if (!rc) {
			throw new GalveTraException("setDisplayCorrection returned false");
		}
		
		log.info(TAB_TWO_SPACES+"setDisplayCorrection exiting");
	}
	
	/**
	 * Check if the server has a monitor profile loaded.<br>
	 * If one profile is loaded continue with the correction process otherwise output an error message.
	 * 
	 * @param ud Userdata
	 * @param log Logger
	 * @throws GalveTraException if no monitor profile is loaded
	 */
	private void checkMonitorProfileLoaded(Userdata ud, Logger log) 
	throws GalveTraException {
		log.info(TAB_TWO_SPACES+"checkMonitorProfileLoaded entering");
		
		String monProfile = ud.getSolbevio().getIccProfileName();
		if (monProfile == null || monProfile.equals("")) {
			throw new GalveTraException("the station correction functionality is only available with a loaded monitor profile");
		} 
		else {
			log.info(TAB_TWO_SPACES+"monitor profile in use: '"+monProfile+"'");
		}
		
		log.info(TAB_TWO_SPACES+"checkMonitorProfileLoaded exiting");
	}
}
