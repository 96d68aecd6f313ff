package ij.plugin;

import java.io.File;
import java.net.URI;

/**
 * Opens a DICOM given as a URL string, without showing it. ImageJ's DICOM reader
 * opens a path, or a URL holding "://", so a file: URL is turned into its path.
 */
public class DICOM2 extends DICOM {

	public void run(String arg) {
		if(arg.startsWith("file:")) arg = new File(URI.create(arg)).getPath();
		super.run(arg);
	}

}
