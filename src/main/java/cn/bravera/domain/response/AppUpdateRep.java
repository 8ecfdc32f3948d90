/*
 * Keeps Remark, Url and Version of the sample reply above; errCode and errMsg have no field here.
 */
package cn.bravera.domain.response;

import java.io.Serializable;

//{"errCode":"0","Remark":"xxx","Url":"xxx","errMsg":"xxx","Version":"xxx"}

public class AppUpdateRep implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Remark;
	public String Url;

	public String Version;

}
