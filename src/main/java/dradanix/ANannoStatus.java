package dradanix;

import base.ANlogger;

import java.io.Serializable;

/**
 * Status of the annotations of one item (page).<br>
 * 0 = no annotations; 1 and 2 = annotations, the item cannot be set ready.
 */
public class ANannoStatus extends ANstatus implements Serializable {

  private static final String sectionN = "ANannoStatus";

  public static final int NONE        = 0;
  public static final int NOTES       = 1;
  public static final int CORRECTIONS = 2;

  // statuswert, hex-farbe, translation-name, waehlbar, bild, menue-position
  // the order of registration is the rank: the later, the more important
  private static final ANstatusType type = new ANstatusType();

  static {
    type.register(NONE,        ANdescriptionsType.DEFAULT_COLOR, "ANannoStatusType.none",        false, "",              -1);
    type.register(NOTES,       ANdescriptionsType.YELLOW,        "ANannoStatusType.notes",       false, "warntiny.png", -1);
    type.register(CORRECTIONS, ANdescriptionsType.RED,           "ANannoStatusType.corrections", false, "stoptiny.png", -1);
  }

  public ANannoStatus(int value) {
    super(type, value);
  }

  private static void debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  public String getIconBubbleHelp(String lang) {
    return getIconBubbleHelp(lang, this);
  }

  /**
   * Joins two annotation states to the more important one (see the order of registration).
   * An unknown or missing state does not count.
   *
   * @return joined status-value
   */
  public static int join(ANstatus left, ANstatus tojoin) {
    int res = left.getValue();
    if (tojoin != null) {
      debug("**join AnnoStatus: value=" + left.getValue() + ", tojoin=" + tojoin.getValue());
      if (type.getCount(tojoin.getValue()) > type.getCount(res)) {
        res = tojoin.getValue();
      }
    }
    return res;
  }

  /**
   * Icon which shows that the item has annotations, and their mode; "" without annotations.
   */
  public static String getIconname(ANstatus status) {
    if ((status == null) || (status.getValue() == NONE)) {
      return "";
    }
    return type.getIconname(status.getValue());
  }

  public static String getIconBubbleHelp(String lang, ANstatus status) {
    if ((status == null) || (type.lookup(status.getValue()) == null)) {
      return "";
    }
    return type.getDispName(lang, status.getValue());
  }
}
