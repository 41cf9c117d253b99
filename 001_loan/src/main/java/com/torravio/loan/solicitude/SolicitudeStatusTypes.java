package com.torravio.loan.solicitude;

/**
 * The status of a solicitude, by its code (cestatussolicitud): annulled.
 */
public enum SolicitudeStatusTypes
{
	ANNULED("009");

	private final String status;

	private SolicitudeStatusTypes(String pStatus)
	{
		this.status = pStatus;
	}

	public String getStatus()
	{
		return this.status;
	}

}
