/*
 * Mutable bean: both fields are public and also reachable through getters and setters, which store
 * and return the given list itself without copying it.
 */
package fensaro.laoshan.emergencytask.EcologyResources.util;

import java.util.List;

/**
 * Holds an operator type and a list of Filters.
 */
public class Filter {
	public String operatorType;
	public List<Filters> filters;
	public String getOperatorType() {
		return operatorType;
	}
	public void setOperatorType(String operatorType) {
		this.operatorType = operatorType;
	}
	public List<Filters> getFilters() {
		return filters;
	}
	public void setFilters(List<Filters> filters) {
		this.filters = filters;
	}
}
