// Stand-in for dcm4che2's DicomObject.
package org.dcm4che2.data;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class DicomObject extends HashMap<Integer, DicomElement> {
	/** The value as trimmed text, or null. */
	public String getString( int tag ) {
		DicomElement element = get( tag );
		return element == null ? null : new String( element.value, StandardCharsets.ISO_8859_1 ).trim();
	}
}
