package unnamed;

import java.io.File;

/**
 * The folder where the files fetched from the cash register are kept.
 */
public class SideStorage {
   private final File folder;

   public SideStorage( final File folder ) {
      this.folder = folder;
   }

   public File getFolder() {
      return folder;
   }
}
