/*
 * Writes a StatusData to an output stream as a complete XML document using one JAXB marshaller
 * created at construction; marshalling failures are rethrown unchecked. It plugs into
 * StatusDataFeedBuilder through writeMessage.
 */
package raltavio.io.dcfeed;

import raltavio.io.DeviceHost;
import raltavio.io.StatusData;

import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class XMLBuilder extends StatusDataFeedBuilder {
	private final Marshaller sdMarshaller;

	public XMLBuilder(DeviceHost host) {
		super(host);
		try {
			sdMarshaller = JAXBContext.newInstance(StatusData.class).createMarshaller();
		} catch (JAXBException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected void writeMessage(StatusData sd, OutputStream output) {
		try {
			sdMarshaller.marshal(sd, output);
		} catch (JAXBException ex) {
			throw new RuntimeException(ex);
		}
	}
}
