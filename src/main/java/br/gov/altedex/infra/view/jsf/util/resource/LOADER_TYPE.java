package br.gov.altedex.infra.view.jsf.util.resource;

/**
 * Types of resources maintained by resource manager. 
 */
public enum LOADER_TYPE {
	
	// Constructor of "Enum" must be package or private access

	DEFAULT("br.gov.altedex.infra.view.jsf.util.resource.DefaultResourceLoader"),
	CAPTCHA("br.gov.altedex.infra.view.jsf.component.captcha.CaptchaRenderer");
	
	// add more LOADER_TYPE here if necessary

	private String className;
	
	LOADER_TYPE(String className) {
		this.className = className;
	}
	
	public String getClassName() {
		return this.className;
	}
}
