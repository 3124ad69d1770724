package raltavio.raltavio.data;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * An object of the competition store; the store gives it its primary key, and entities refer to
 * each other by these keys.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Entity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An XML attribute, so each stored object carries its key with it.
	 */
	@XmlAttribute
	private Integer pk;

	/**
	 * Null until the store gives one.
	 */
	public Integer getPk() {
		return pk;
	}

	// Set by the store only.
	public void setPk(Integer pk) {
		this.pk = pk;
	}
}
