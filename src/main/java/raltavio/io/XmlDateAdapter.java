/*
 * Lets JAXB write each Date as a decimal millisecond count and read it back, passing null through
 * both ways.
 */
package raltavio.io;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class XmlDateAdapter extends XmlAdapter<String, Date> {
	@Override
	public String marshal(Date v) {
		if (v != null) {
			return Long.toString(v.getTime());
		}
		return null;
	}
	
	@Override
	public Date unmarshal(String v) {
		if (v != null) {
			return new Date(Long.parseLong(v));
		}
		return null;
	}
}
