/*
 * Tests DICOM2RDF through its Java calls and through Main's printed RDF/XML, reading a classpath
 * sample DICOM from a file URL and from a local HTTP server. The extract helper calls extracts
 * before getRDFModel, and value reads one typed literal back from that model.
 */
package org.brametor.dicom;

import static org.junit.Assert.*;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DICOM2RDFTest {

	/**
	 * Its URL string is also the subject URI that value and the rdf:about check look up.
	 */
	URL dcm = getClass().getResource("/test.dcm");

	Model extract(URL url) {
		DICOM2RDF dicom2rdf = new DICOM2RDF();
		dicom2rdf.extracts(url);
		return dicom2rdf.getRDFModel(url);
	}

	/**
	 * Yields null when the resource lacks the property, so absent elements can be checked with
	 * assertNull.
	 */
	Object value(Model m, URL url, String name) {
		Statement s = m.getResource(url.toString()).getProperty(m.createProperty(DICOM2RDF.BASE + name));
		return s == null ? null : s.getLiteral().getValue();
	}

	String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The finally restores the real stream even if main throws, so later output is not
		// swallowed.
		System.setOut(new PrintStream(b, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		return b.toString();
	}

	@Test
	public void mainPrintsTheFileAsRDFXML() throws Exception {
		// A plain path goes in, yet the subject is expected to be the file: URL.
		String xml = run(new File(dcm.toURI()).getPath());
		assertTrue(xml.contains("rdf:about=\"" + dcm + "\""));
		assertTrue(xml.contains("<dicom:GN0010EN0020_PatientID rdf:datatype=\"http://www.w3.org/2001/XMLSchema#int\">123<"));
		// Zero or two arguments both print nothing.
		assertEquals("", run());
		assertEquals("", run("a", "b"));
	}

	@Test
	public void javaCallerGetsTheModelOfAnHttpURL() throws Exception {
		byte[] bytes = Files.readAllBytes(Paths.get(dcm.toURI()));
		// Port 0 lets the system pick a free port, which the URL below reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, bytes.length);
			x.getResponseBody().write(bytes);
			x.close();
		});
		server.start();
		try {
			URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/test.dcm");
			assertEquals(123, value(extract(url), url, "GN0010EN0020_PatientID"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void valuesAreTypedAndNamesCleaned() {
		Model m = extract(dcm);
		assertEquals(123, value(m, dcm, "GN0010EN0020_PatientID"));
		assertEquals(2.5, value(m, dcm, "GN0018EN0050_SliceThickness"));
		assertEquals("Doe^John", value(m, dcm, "GN0010EN0010_PatientsName"));
		assertEquals("0042", value(m, dcm, "GN0008EN0050_AccessionNumber"));
		assertEquals(152, value(m, dcm, "GN0002EN0000_unknown"));
		assertNull(value(m, dcm, "GN0008EN1030_StudyDescription"));
		// Each property is also typed as a DataElement resource.
		assertTrue(m.contains(m.getResource(DICOM2RDF.BASE + "GN0010EN0020_PatientID"), RDF.type, m.getResource(DICOM2RDF.BASE + "DataElement")));
	}

	@Test
	public void withoutDICOMPropertiesOnlyTheFormatIsStated() throws Exception {
		// Without extracts the model holds exactly one statement.
		assertEquals(1, new DICOM2RDF().getRDFModel(dcm).size());
		File f = File.createTempFile("not", ".dcm");
		f.deleteOnExit();
		Files.write(f.toPath(), "hello".getBytes());
		// A text file that is not DICOM also yields one statement after extracts.
		assertEquals(1, extract(f.toURI().toURL()).size());
	}

}
