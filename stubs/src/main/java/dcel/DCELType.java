// Stands in for dcel.DCELType of the DCEL script interpreter, which cannot be had: the value types of declared fields.
package dcel;

public enum DCELType {
	INTEGER(Integer.class),
	BOOLEAN(Boolean.class);

	final Class<?> javaType;

	DCELType(Class<?> javaType) {
		this.javaType = javaType;
	}
}
