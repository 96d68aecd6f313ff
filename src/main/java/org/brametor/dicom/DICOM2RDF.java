/*
 * Reads a DICOM file through ImageJ's DICOM2 plugin and turns the header text in its "Info"
 * property into a Jena RDF model about the file's URL. Call extracts first so the properties are
 * stored; getRDFModel then builds the model from them, and without them adds only the format
 * statement. Each header line of the form "group,element name: value" becomes a statement whose
 * property is named from the tag and name, with a number or string literal.
 */
package org.brametor.dicom;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.DC;
import com.hp.hpl.jena.vocabulary.RDF;

import ij.IJ;
import ij.ImagePlus;

import java.net.URL;
import java.util.Properties;

public class DICOM2RDF {
	
	Properties props;
	URL url;
	static final String BASE = "http://dicom/dataElements#";
	
	private Model createMetadata(URL url, Properties props) {
		Model m = ModelFactory.createDefaultModel();
		m.setNsPrefix("dicom", BASE);
		Resource r = m.createResource(url.toString());
		r.addProperty(DC.format, "application/dicom");
		if(props != null) {
			Resource rdftype = m.getResource(BASE + "DICOM");
			r.addProperty(RDF.type, rdftype);
			// Extract info 
			String s = props.getProperty("Info");
			// separate lines by newline
			String[] deS = s.split("\n");
			// separate line by colon to obtain two fields
			for(int i=0; i<deS.length; i++) {
				// Only lines with exactly one colon are used, so values that contain colons
				// themselves are skipped.
				String[] fields = deS[i].split(":");
				if(fields.length == 2) {
					// The tag is the text before the first space, e.g. "0010,0010  Patient's Name"
					// gives tag "0010,0010" and name "Patient's Name".
					int endIdInd = fields[0].indexOf(" ");
					String tag = fields[0].substring(0, endIdInd).trim();
					fields[0] = fields[0].substring(endIdInd, fields[0].length()).trim();
					String val = fields[1].trim();
					
					String[] tag2 = tag.split(",");
					String tag0 = tag2[0];
					String tag1 = tag2[1];
					String tag3 = fields[0];
					tag3 = tag3.replaceAll(" ", "");
					tag3 = tag3.replaceAll("\\(", "");
					tag3 = tag3.replaceAll("\\)", "");
					tag3 = tag3.replaceAll("'", "");
					tag3 = tag3.replaceAll("/", "_");
					// A name of "---" becomes "unknown".
					if(tag3.equals("---")) tag3 = "unknown";
					// The example above gives the property name "GN0010EN0010_PatientsName".
					tag3 = "GN" + tag0 + "EN" + tag1 + "_" + tag3;
					Property p = m.createProperty(BASE + tag3);
					Resource classdataElement = m.getResource(BASE + "DataElement");
					// Every generated property is typed as a DataElement in the same namespace.
					p.addProperty(RDF.type, classdataElement);
					Literal l = null;
					// A value with a dot is tried as a double, and any other without leading zeros
					// as an int. If parsing fails or is skipped, it is stored as a plain string.
					if(val.contains(".")) {
						try {
							double d = Double.parseDouble(val);
							l = m.createTypedLiteral(d);
						}catch(NumberFormatException e1) {
							l = null;
						}
					} else if(!val.matches("[-+]?0\\d+")) {
						try {
							int i1 = Integer.parseInt(val);
							l = m.createTypedLiteral(i1);
						}catch(NumberFormatException e1) {
							l = null;
						}
					}
					if(l != null) {
						r.addProperty(p, l);
					} else {
						r.addProperty(p, val);
					}
				}
			}
			
		}
		
		
		return m;
	}
    
    private void readProperties(URL url) {
        ImagePlus dicom = (ImagePlus)IJ.runPlugIn("ij.plugin.DICOM2", url.toString());
        props = dicom.getProperties();
    }
    
    public void extracts(URL url) {
        this.url = url;
        this.readProperties(url);
    }

	public Model getRDFModel(URL url) {
        Model m = createMetadata(url, props);
		return m;
	}

}
