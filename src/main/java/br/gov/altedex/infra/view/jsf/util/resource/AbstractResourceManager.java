/*
 * Builds URLs that point at served resources. The path is the configured resource path, the
 * current time in milliseconds, a separator, the loader type name and the configured suffix,
 * followed by an optional query string made from the parameters. The context variants wrap that
 * path with the view handler and the external context. Every overload calls the three-argument
 * encodeResourceURL, so a subclass that overrides it changes all of them.
 */
package br.gov.altedex.infra.view.jsf.util.resource;

import br.gov.altedex.infra.view.jsf.util.ConfigurationLoader;

import java.util.Iterator;
import java.util.Map;

import javax.faces.application.ViewHandler;
import javax.faces.context.FacesContext;

/**
 * Abstract class for main implementation. Any other implementation of "ResourceManager"
 * will extend this class and only implement method "serveResource". 
 */
public abstract class AbstractResourceManager implements ResourceManager {
	
	/**
	 * Separates the timestamp segment from the loader type segment.
	 */
	protected static final String PATH_SEPARATOR = "/";
		
    /* (non-Javadoc)
     * @see br.gov.altedex.infra.view.jsf.util.resource.ResourceManager#encodeResourceURL(javax.faces.context.FacesContext, java.util.Map)
     */
	public String encodeResourceURL(FacesContext context, Map<String, String> params) {
		// Calls the overridable three-argument form, so a subclass that adds its own parameters
		// still takes part.
		return encodeResourceURL(context, LOADER_TYPE.DEFAULT, params);
	}

	/* (non-Javadoc)
	 * @see br.gov.altedex.infra.view.jsf.util.resource.ResourceManager#encodeResourceURLWithContext(javax.faces.context.FacesContext, java.util.Map)
	 */
	public String encodeResourceURLWithContext(FacesContext context, Map<String, String> params) {
		return encodeResourceURLWithContext(context, LOADER_TYPE.DEFAULT, params);
	}

	/* (non-Javadoc)
	 * @see br.gov.altedex.infra.view.jsf.util.resource.ResourceManager#encodeResourceURLWithContext(javax.faces.context.FacesContext, br.gov.altedex.infra.view.jsf.util.resource.LOADER_TYPE, java.util.Map)
	 */
	public String encodeResourceURLWithContext(FacesContext context, LOADER_TYPE resourceLoaderType, Map<String, String> params) {
		ViewHandler handler = context.getApplication().getViewHandler();
		// The view handler turns the relative path into an application URL, then the external
		// context applies its own encoding.
		String url = handler.getResourceURL(context, encodeResourceURL(context, resourceLoaderType, params));
		return context.getExternalContext().encodeResourceURL(url);
	}
	
    /* (non-Javadoc)
     * @see br.gov.altedex.infra.view.jsf.util.resource.ResourceManager#encodeResourceURL(javax.faces.context.FacesContext, br.gov.altedex.infra.view.jsf.util.resource.LOADER_TYPE, java.util.Map)
     */
	public String encodeResourceURL(FacesContext context, LOADER_TYPE resourceLoaderType, Map<String, String> params) {
		
		ConfigurationLoader config = ConfigurationLoader.getInstance();
		StringBuffer sb = new StringBuffer(config.getDefaultResourcePath());
		// URLs built at different milliseconds differ, so caches don't reuse an earlier response.
		sb.append(System.currentTimeMillis());
		sb.append(PATH_SEPARATOR);
		// The enum constant name, for example, with path "/r/", suffix ".x" and params {a=1},
		// gives "/r/<millis>/DEFAULT.x?a=1".
		sb.append(resourceLoaderType.toString());
		sb.append(config.getDefaultSuffix());
		
		// A null or empty map adds no '?'.
		if (params != null && params.size() > 0) {
			sb.append('?');
			Iterator<Map.Entry<String,String>> iter = params.entrySet().iterator(); 
			while(iter.hasNext()) {
				Map.Entry<String,String> entry = iter.next();
				// Keys and values are appended as given, in the map's iteration order.
				sb.append(entry.getKey());
				sb.append('=');
				sb.append(entry.getValue());
				// '&' goes only between entries, never after the last one.
				if (iter.hasNext())  {
					sb.append('&');
				}
			}
		}
		return sb.toString();
	}	

}
