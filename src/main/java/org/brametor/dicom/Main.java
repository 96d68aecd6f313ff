/*
 * Command-line entry that converts the single DICOM file path given as an argument into RDF
 * printed on standard output; any other argument count prints nothing.
 */
package org.brametor.dicom;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFWriter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class Main {

	public static void main(String[] args) throws MalformedURLException {
        if(args.length == 1) {
            File f = new File(args[0]);
            URL url = f.toURI().toURL();
        
            DICOM2RDF dicom2rdf = new DICOM2RDF();
            dicom2rdf.extracts(url);
            Model m = dicom2rdf.getRDFModel(url);
            // With no language given, Jena returns its default RDF/XML writer.
            RDFWriter rdfw = m.getWriter();
            rdfw.write(m, System.out, "");
        }
    }
    
}
