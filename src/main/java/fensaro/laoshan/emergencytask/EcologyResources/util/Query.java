package fensaro.laoshan.emergencytask.EcologyResources.util;

import java.util.List;

/**
 * Query part of a CoordinateReqObject: the entity tag, the filter group and the result fields.
 */
public class Query {
	public String entityTag;
	public Filter filter;
	public List<String> result;
	public void setEntityTag(String entityTag) {
		this.entityTag = entityTag;
	}
	public void setFilter(Filter filter) {
		this.filter = filter;
	}
	public void setResult(List<String> result) {
		this.result = result;
	}
}
