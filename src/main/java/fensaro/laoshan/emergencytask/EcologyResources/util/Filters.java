package fensaro.laoshan.emergencytask.EcologyResources.util;

/**
 * One condition of a Filter group, e.g. a point geometry with a buffer around it.
 */
public class Filters {
	public String type;
	public String subtype;
	public String operator;
	public String name;
	public String value;
	public String buffer;
	public void setType(String type) {
		this.type = type;
	}
	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setBuffer(String buffer) {
		this.buffer = buffer;
	}
}
