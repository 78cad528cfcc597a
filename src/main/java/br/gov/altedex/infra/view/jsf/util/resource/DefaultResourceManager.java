package br.gov.altedex.infra.view.jsf.util.resource;

import br.gov.altedex.infra.view.jsf.util.ConfigurationLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/** 
 * Final implementation of "ResourceManager" interface included to the library. 
 * This implementation just sets the name of the resource and choose the correct
 * "ResourceLoader" to serve the name of the resource.
 */
public class DefaultResourceManager extends AbstractResourceManager {
	
	private static final String RESOURCE_KEY = "rsrc";

	private String resourceName;

	private static Logger logger = Logger.getLogger(DefaultResourceManager.class);
	
	/**
	 * Protecting constructor, don't allow any other class to use it.
	 * Use "ResourceManagerFactory.getInstance" method to get an 
	 * instance of this class.
	 */
	protected DefaultResourceManager() {
	}
	
	public void setResource(String resourceName) {
		this.resourceName = resourceName != null ? resourceName.trim() : null;
	}
	
	@Override
	public String encodeResourceURL(FacesContext context, LOADER_TYPE resourceLoaderType, Map<String, String> params) {
		if (resourceName != null && !resourceName.equals("")) {
			if (params == null) {
				params = new HashMap<String, String>(1);
			}
			params.put(RESOURCE_KEY, resourceName);
		}
		return super.encodeResourceURL(context, resourceLoaderType, params);
	}
	
	public void serveResource(ServletContext context, HttpServletRequest request, HttpServletResponse response) throws IOException {

		ConfigurationLoader config = ConfigurationLoader.getInstance();
		
		String pathInfo = request.getPathInfo();
		String uri = request.getContextPath()+request.getServletPath()+(pathInfo == null ? "" : pathInfo);
		// uri = /context-root/mapping/key/resourceName.extension
		
		String resourcePath = config.getDefaultResourcePath();
		String suffix = config.getDefaultSuffix();
		
		int posStartCacheKey = uri.indexOf(resourcePath)+resourcePath.length();
		int posEndCacheKey = uri.indexOf(PATH_SEPARATOR, posStartCacheKey);
		// cacheKey is a key used to prevent cache resource
		// resourcePath = config.getDefaultResourcePath()
		// uri=/context-root/mapping/key/resourceName.extension
		String cacheKey = uri.substring(posStartCacheKey, posEndCacheKey);
		logger.debug("cacheKey = " + cacheKey);
		
		int posEndClassName = uri.indexOf(suffix, posEndCacheKey+1);
		// className defines the class of resource used
		// posEndCacheKey = position of PATH_SEPARATOR after cacheKey
		// suffix = config.getDefaultSuffix()
		// uri=/context-root/mapping/key/className.extension
		String resourceLoaderType = uri.substring(posEndCacheKey+1, posEndClassName);
		
		String className = LOADER_TYPE.valueOf(resourceLoaderType).getClassName(); 
		logger.debug("resource class = " + className);
		
		
		String resourceName = request.getParameter(RESOURCE_KEY);
		
		try {
			Class<?> loaderClass = Class.forName(className);
			if (ResourceLoader.class.isAssignableFrom(loaderClass)) {
				ResourceLoader loader = (ResourceLoader) loaderClass.newInstance(); 
				loader.serveResource(context, request, response, resourceName);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
