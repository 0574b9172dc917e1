/*
 * Writes a ColorSync preference file into the system preferences folder and runs the tool with an
 * output path. It then checks that the tool wrote the file path of the profile that the default
 * monitor's entry marks as default. Cleanup removes the file and any folders the test created.
 */
package renleDor.GetDefaultIccMac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Default monitor profile on a Mac, read from ColorSync preferences made for the test. */
class GetDefaultIccMacTest {

  private static final Path PLIST = Path.of("/Library/Preferences/.GlobalPreferences.plist");

  @Test
  void writesTheDefaultProfileOfTheDefaultMonitor(@TempDir Path tmp) throws Exception {
    // The test is skipped when the file already exists, so an existing file is never overwritten
    // or deleted.
    assumeFalse(Files.exists(PLIST), "the machine's own ColorSync preferences are left alone");
    // Records whether the Library folder was absent, so cleanup removes only folders the test
    // created.
    boolean madeLibrary = !Files.exists(PLIST.getParent().getParent());
    Files.createDirectories(PLIST.getParent());
    try {
      // The default monitor number leads to its device dict, where DefaultProfileID 2 selects the
      // second profile entry. The expected output is that entry's URL without scheme and host,
      // with the space kept.
      Files.writeString(PLIST, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
          + "<key>ColorSyncDevices</key><dict><key>DefaultDevice-mntr</key><integer>69680128</integer>"
          + "<key>Device-mntr69680128</key><dict><key>DefaultProfileID</key><integer>2</integer>"
          + "<key>DeviceProfiles</key><dict>"
          + "<key>1</key><dict><key>ProfileLocURL</key><string>file://localhost/Library/ColorSync/Profiles/sRGB.icc</string></dict>"
          + "<key>2</key><dict><key>ProfileLocURL</key><string>file://localhost/Users/anna/Display 1.icc</string></dict>"
          + "</dict></dict></dict></dict></plist>");
      Path out = tmp.resolve("default-icc.txt");
      GetDefaultIccMac.main(new String[] {out.toString()});
      assertEquals("/Users/anna/Display 1.icc", Files.readString(out));
    } finally {
      Files.delete(PLIST);
      if (madeLibrary) {
        // The preferences folder goes before Library, because a folder must be empty to be
        // deleted.
        Files.delete(PLIST.getParent());
        Files.delete(PLIST.getParent().getParent());
      }
    }
  }
}
