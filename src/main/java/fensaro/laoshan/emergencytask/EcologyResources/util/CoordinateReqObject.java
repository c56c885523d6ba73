/*
 * Bean pairing an output format string with a Query; both are public fields and also have getters
 * and setters.
 */
package fensaro.laoshan.emergencytask.EcologyResources.util;

public class CoordinateReqObject {
	public String outputFormat;
	public Query query;
	public String getOutputFormat() {
		return outputFormat;
	}
	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}
	public Query getQuery() {
		return query;
	}
	public void setQuery(Query query) {
		this.query = query;
	}
}
