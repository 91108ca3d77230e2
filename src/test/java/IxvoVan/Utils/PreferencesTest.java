/*
 * Covers the preferences file across three starts in the working directory. The first start writes
 * defaults and creates the protocol and snapshot folders. A later start keeps stored paths that
 * exist and falls back to "." for others. Malformed files are handled, and the file is deleted at
 * the end.
 */
package IxvoVan.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PreferencesTest
{
   @Test
   public void firstStartWritesDefaultsAndLaterStartReadsExistingPaths() throws Exception
   {
      File prefsFile = new File(Preferences.prefsFileName);
      prefsFile.delete();
      new Preferences();
      // Line separators are normalized to "\n" before comparing with the expected default file.
      assertEquals("IxvoVan Preferences\nReadImagePath # .\nReadSnapshotPath # .\n"
                   + "WriteImagePath # .\nWriteNewickPath # .\nWriteSnapshotPath # .",
                   new String(Files.readAllBytes(prefsFile.toPath()), "UTF-8")
                      .replace(System.lineSeparator(), "\n"));
      assertTrue(new File("protocol").isDirectory());
      assertTrue(new File("snapshot").isDirectory());

      Preferences.readImgPath = "protocol";
      Preferences.writeNewickPath = "snapshot";
      // This path names no folder, so the next start is expected to read it back as ".".
      Preferences.writeSnapshotPath = "no-such-folder";
      Preferences.writePrefs();
      Preferences.readImgPath = ".";
      Preferences.writeNewickPath = ".";
      Preferences.writeSnapshotPath = ".";
      new Preferences();
      assertEquals("protocol", Preferences.readImgPath);
      assertEquals("snapshot", Preferences.writeNewickPath);
      assertEquals(".", Preferences.writeSnapshotPath);

      // A file with only the header line must not make the constructor fail.
      Files.write(prefsFile.toPath(), "IxvoVan Preferences".getBytes("UTF-8"));
      new Preferences();
      // A line without the " # " separator makes readPrefs return false.
      Files.write(prefsFile.toPath(), "IxvoVan Preferences\nReadImagePath .".getBytes("UTF-8"));
      assertFalse(Preferences.readPrefs());
      prefsFile.delete();
   }
}
