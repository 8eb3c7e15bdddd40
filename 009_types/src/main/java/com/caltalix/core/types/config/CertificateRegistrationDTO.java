/*
 * Pairs a uid with a certificate, both strings that stay null until set; the constructor sets the
 * inherited type field from this class.
 */
package com.caltalix.core.types.config;

import com.caltalix.core.Utilities;
import com.caltalix.core.types.CaltalixType;

/**
 * 
 *         The DTO for a certificate registration.
 */
public class CertificateRegistrationDTO extends CaltalixType
{

	private String uid;
	private String certificate;

	public CertificateRegistrationDTO()
	{
		type = Utilities.generateCaltalixType(CertificateRegistrationDTO.class);
	}

	/**
	 * The accessors for uid are spelled getUID and setUID.
	 */
	public String getUID()
	{
		return uid;
	}

	public String getCertificate()
	{
		return certificate;
	}

	public void setUID(String uid)
	{
		this.uid = uid;
	}

	public void setCertificate(String certificate)
	{
		this.certificate = certificate;
	}

}
