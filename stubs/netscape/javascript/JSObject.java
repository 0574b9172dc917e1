/*
 * Stand-in for netscape.javascript.JSObject of the browser's Java plug-in (LiveConnect), with
 * which an applet calls JavaScript of its page. JDK 17's module jdk.jsobject no longer has
 * getWindow(Applet); this class is compiled with --limit-modules java.se (see pom.xml), and a
 * JVM that runs the applets needs the same option to use it. There is no browser: the window
 * of an applet records the scripts it is asked to evaluate, in order, for the page's host.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class JSObject
{
	private static final Map<Applet, JSObject> windows = new WeakHashMap<>();

	private final List<String> evaluated = Collections.synchronizedList(new ArrayList<>());

	/** The window of the page that holds the applet; one per applet. */
	public static synchronized JSObject getWindow(Applet applet)
	{
		return windows.computeIfAbsent(applet, a -> new JSObject());
	}

	/** Records the script; returns null, as for a script without result. */
	public Object eval(String script)
	{
		evaluated.add(script);
		return null;
	}

	/** The scripts evaluated so far, oldest first. */
	public List<String> getEvaluated()
	{
		return new ArrayList<>(evaluated);
	}
}
