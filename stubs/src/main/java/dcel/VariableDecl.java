// Stands in for dcel.VariableDecl of the DCEL script interpreter, which cannot be had: a declared field name and type.
package dcel;

public class VariableDecl {

	final String name;
	final DCELType type;

	private VariableDecl(String name, DCELType type) {
		this.name = name;
		this.type = type;
	}

	public static VariableDecl newVar(String name, DCELType type) {
		return new VariableDecl(name, type);
	}
}
