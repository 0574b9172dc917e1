/*
 * Measures elapsed wall-clock milliseconds and reports them through ANlogger.profiling. A start
 * records the base time and the interval mark, interTime reports the time since the last mark and
 * resets it, and stopp turns time into the elapsed span.
 */
package base;

public class Profiling {

  private static final String sectionN = "Profiling";

  private long time = 0;
  private long lastintertime = 0;
  private boolean running = false;
  private String msg = null;

  private void debug(String msg)  { ANlogger.debug(sectionN + ": " + msg); }
  private void profiling(String sectionN, String msg, long ms) {
    // A null or empty section logs the message without a prefix.
    if (sectionN != null && sectionN.length() > 0) ANlogger.profiling(sectionN + ": " + msg, ms);
    else ANlogger.profiling(msg, ms);
  }

  public Profiling() {
    time = 0;
    msg = null;
    lastintertime = time;
  }


  public Profiling(String msg) {
    this.msg = msg;
    running = true;
    time = System.currentTimeMillis();
    lastintertime = time;
  }


  public void start() {
    running = true;
    time = System.currentTimeMillis();
    lastintertime = time;
  }


  public void start(String sectionN, String msg) {
    running = true;
    time = System.currentTimeMillis();
    lastintertime = time;
    // Logs only when the message given to the constructor is non-empty, passing -1 as the
    // duration.
    if (this.msg != null && this.msg.length() > 0) {
      profiling(sectionN, msg, -1L);
    }
  }


  public void stopp() {
    // From here time holds a duration, so getMilliSecs returns it unchanged until the next start.
    time = System.currentTimeMillis() - time;
    running = false;
    if (msg != null && msg.length() > 0) {
      profiling("", msg, time);
    }
  }


  public void stopp(String sectionN, String msg) {
    time = System.currentTimeMillis() - time;
    running = false;
    profiling(sectionN, msg, time);
  }


  public void interTime(String sectionN, String msg) {
    if (running) {
      profiling(sectionN, msg, System.currentTimeMillis() - lastintertime);
      lastintertime = System.currentTimeMillis();
    }
  }


  public void cancel() {
    time = 0;
    lastintertime = time;
    running = false;
  }


  public long getMilliSecs() {
    if (running) stopp();
    return(time);
  }


}
