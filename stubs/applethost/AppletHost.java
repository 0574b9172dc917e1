/*
 * Stands in for the browser's Java plug-in: shows the applet named on the command line in a
 * window, with its codebase (the running webapp), its <param>s and the browser's session cookie.
 * The scripts the applet evaluates in its page (netscape.javascript.JSObject) are printed at exit.
 * Usage: java --limit-modules java.se applethost.AppletHost <applet class> <codebase URL> <JSESSIONID> [name=value ...]
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

import netscape.javascript.JSObject;

public class AppletHost implements AppletStub, AppletContext {
	private final URL codeBase;
	private final Map<String, String> params;
	private final Applet applet;

	private AppletHost(URL codeBase, Map<String, String> params, Applet applet) {
		this.codeBase = codeBase;
		this.params = params;
		this.applet = applet;
	}

	public static void main(String[] args) throws Exception {
		URL codeBase = new URL(args[1]);
		CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		HttpCookie session = new HttpCookie("JSESSIONID", args[2]);
		session.setPath("/");
		session.setVersion(0);
		cookies.getCookieStore().add(codeBase.toURI(), session);
		CookieHandler.setDefault(cookies);

		Map<String, String> params = new HashMap<String, String>();
		for (int i = 3; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		applet.setStub(new AppletHost(codeBase, params, applet));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			for (String script : JSObject.getWindow(applet).getEvaluated()) {
				System.out.println("evaluated: " + script);
			}
		}));

		JFrame frame = new JFrame(args[0]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.setSize(Integer.parseInt(params.getOrDefault("width", "700")), Integer.parseInt(params.getOrDefault("height", "400")));
		applet.init();
		frame.setVisible(true);
		applet.start();
	}

	/**
	 * isActive answers true even before start() is called, unlike a plug-in, which marks an applet
	 * active only from just before start() until stop().
	 */
	public boolean isActive() { return true; }
	/**
	 * The document base is the codebase here, not the URL of a page.
	 */
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	public AudioClip getAudioClip(URL url) { return null; }
	/**
	 * getImage gives null in this host, where a plug-in returns an image that loads from the URL.
	 */
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
	public void showDocument(URL url) { System.out.println("showDocument " + url); }
	public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
	public void showStatus(String status) { System.out.println("status " + status); }
	/**
	 * setStream drops the stream and getStream gives null, while a plug-in keeps streams by key.
	 */
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
