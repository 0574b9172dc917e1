/*
 * Exercises selection, lookup by id and sorting of a topic list, using an order list filled with
 * order objects from one helper. Each sort test calls setSortBy and then reads the resulting
 * iteration order as a space-joined string of names.
 */
package lists;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import objects.ANorderObject;
import objects.ANtopicObject;
import org.junit.jupiter.api.Test;

class ANtopicListTest {

  /**
   * Only server, name and deadline vary between topics. A deadline of -1 marks a topic without a
   * deadline, which the deadline sort places last.
   */
  private static ANorderObject order(String server, String name, long deadline) {
    return new ANorderObject(null, server, name, "", 0, "", "", false, "", true, deadline, -1, 0);
  }

  private static ANorderList list(ANtopicObject... topics) {
    ANorderList list = new ANorderList();
    for (ANtopicObject t : topics) {
      list.add(t);
    }
    return list;
  }

  /**
   * Walks the list in its current order, so the string reflects the last sort applied.
   */
  private static String names(ANtopicList list) {
    String s = "";
    for (Object o : list) {
      s += ((ANtopicObject) o).getName() + " ";
    }
    return s.trim();
  }

  @Test
  void selectsTheFirstTopicOfThatNameUntilDeselected() {
    ANorderObject first = order("srv1", "Weekly", -1);
    ANorderList list = list(first, order("srv2", "Weekly", -1));
    list.select("Weekly");
    assertSame(first, list.selected());
    list.deselectAll();
    assertNull(list.selected());
  }

  @Test
  void searchesByUniqueIdIncludingTheServer() {
    ANorderObject second = order("srv2", "Weekly", -1);
    ANorderList list = list(order("srv1", "Weekly", -1), second);
    assertSame(second, list.searchTopic("Weekly:srv2"));
    // The lookup key joins name and server with a colon. The bare name finds nothing, even though
    // two topics carry it.
    assertNull(list.searchTopic("Weekly"));
  }

  @Test
  void setSortByResortsByNameIgnoringCase() {
    ANorderList list = list(order("s", "b", -1), order("s", "C", -1), order("s", "A", -1));
    list.setSortBy(ANtopicList.SORTBYNAME_Z_A);
    // Z to A ignoring case gives C, then b, then A.
    assertEquals("C b A", names(list));
  }

  @Test
  void sortsByDeadlineWithTopicsWithoutDeadlineLast() {
    ANorderList list = list(order("s", "A", -1), order("s", "B", 200), order("s", "C", 100));
    list.setSortBy(ANtopicList.SORTBYDEADLINE);
    // Deadlines 100 and 200 come first in ascending order, and A, with -1, goes last.
    assertEquals("C B A", names(list));
  }

  @Test
  void sortsVariantsBehindTheirMaster() {
    ANorderObject variant = order("s", "A", -1);
    variant.setMasterName("M");
    ANorderList list = list(order("s", "Z", -1), variant, order("s", "M", -1), order("s", "B", -1));
    list.setSortBy(ANtopicList.SORTBYMASTER);
    // A names M as its master, so it follows M. The other topics sort by name, which gives B, then
    // M with A, then Z.
    assertEquals("B M A Z", names(list));
  }
}
