package br.gov.altedex.infra.view.jsf.util.resource;

import javax.faces.context.FacesContext;

/**
 * Factory to get a new Resource Manager to the caller. 
 * Sure you don't need to work with any other implementation 
 * of "ResourceManager" besides "DefaultResourceManager".
 */
public class ResourceManagerFactory {

	/**
	 * Constructor is set to private modifier to 
	 * prevent create class without use the static 
	 * method "getInstance".
	 */
	private ResourceManagerFactory() {
	}

	/**
	 * Get an instance of "ResourceManager".
	 * If you need to use another implementation of "ResourceManager",
	 * you should create this factory again.
	 * @param context Faces contexto of a request
	 * @return an instance of ResourceManager
	 */
	public static ResourceManager getInstance(FacesContext context) {
		return new DefaultResourceManager();
	}
}
